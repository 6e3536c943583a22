package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.capability.JavaScriptComponentFunctionBlockCapability;

import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript componentFunction block.
 */
public class JavaScriptComponentFunctionBlockCapabilityImpl extends JavaScriptLazyParseablePsiElement
        implements JavaScriptComponentFunctionBlockCapability {
    /**
     * The ComponentFunctionBlockImpl construction method.
     *
     * @param buffer The char buffer.
     */
    public JavaScriptComponentFunctionBlockCapabilityImpl(@Nullable CharSequence buffer) {
        // The element type is fixed to COMPONENT_FUNCTION_BLOCK, so callers pass only the text; a
        // null buffer is passed on unchanged.
        super(JavaScriptTypes.COMPONENT_FUNCTION_BLOCK, buffer);
    }
}
