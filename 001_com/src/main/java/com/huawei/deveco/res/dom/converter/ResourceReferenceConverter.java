package com.huawei.deveco.res.dom.converter;

import com.huawei.deveco.res.reference.ResourceValueRef;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

import org.jetbrains.annotations.Nullable;

/**
 * Converts an attribute's text to the resource value it writes: a reference
 * ({@code $layout:main}) or a literal; a reference that is not valid gives no value.
 */
public class ResourceReferenceConverter extends Converter<ResourceValueRef> {
    @Nullable
    @Override
    public ResourceValueRef fromString(@Nullable String s, ConvertContext context) {
        return ResourceValueRef.parse(s, true, true, true);
    }

    @Nullable
    @Override
    public String toString(@Nullable ResourceValueRef value, ConvertContext context) {
        return value == null ? null : value.toString();
    }
}
