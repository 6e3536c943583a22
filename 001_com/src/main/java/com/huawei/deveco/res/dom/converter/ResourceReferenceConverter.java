package com.huawei.deveco.res.dom.converter;

import com.huawei.deveco.res.reference.ResourceValueRef;
import com.huawei.deveco.res.reference.base.HosXmlResourceReference;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.CustomReferenceConverter;
import com.intellij.util.xml.GenericDomValue;

import org.jetbrains.annotations.Nullable;

/**
 * Converts an attribute's text to the resource value it writes: a reference
 * ({@code $layout:main}) or a literal; a reference that is not valid gives no value. A reference's text refers to the
 * resource it names in the module.
 */
public class ResourceReferenceConverter extends Converter<ResourceValueRef>
    implements CustomReferenceConverter<ResourceValueRef> {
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

    @Override
    public PsiReference[] createReferences(GenericDomValue<ResourceValueRef> value, PsiElement element,
        ConvertContext context) {
        ResourceValueRef resourceValueRef = value.getValue();
        Module module = context.getModule();
        return resourceValueRef == null || resourceValueRef.getType() == null || module == null ? PsiReference.EMPTY_ARRAY
            : new PsiReference[] {new HosXmlResourceReference(value, module, resourceValueRef)};
    }
}
