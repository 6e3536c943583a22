package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.capability.JavaScriptObjectLiteralCapability;

import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript object literal.
 */
public class JavaScriptObjectLiteralCapabilityImpl extends JavaScriptLazyParseablePsiElement
        implements JavaScriptObjectLiteralCapability {
    /**
     * The JavaScriptObjectLiteralCapabilityImpl construction method.
     *
     * @param buffer The char buffer.
     */
    public JavaScriptObjectLiteralCapabilityImpl(@Nullable CharSequence buffer) {
        // The element type is fixed to OBJECT_LITERAL, so callers supply only the text; a null
        // buffer is passed on unchanged.
        super(JavaScriptTypes.OBJECT_LITERAL, buffer);
    }
}
