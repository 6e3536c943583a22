package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.capability.JavaScriptObjectTypeCapability;

import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript object type.
 */
public class JavaScriptObjectTypeCapabilityImpl extends JavaScriptLazyParseablePsiElement
        implements JavaScriptObjectTypeCapability {
    /**
     * The ObjectTypeCapabilityImpl construction method.
     *
     * @param buffer The char buffer.
     */
    public JavaScriptObjectTypeCapabilityImpl(@Nullable CharSequence buffer) {
        // The element type is fixed to OBJECT_TYPE, so callers supply only the text; a null buffer
        // is passed on unchanged.
        super(JavaScriptTypes.OBJECT_TYPE, buffer);
    }
}
