package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.capability.JavaScriptBlockStatementCapability;

import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript block statement.
 */
public class JavaScriptBlockStatementCapabilityImpl extends JavaScriptLazyParseablePsiElement
        implements JavaScriptBlockStatementCapability {
    /**
     * The BlockStatementCapabilityImpl construction method.
     *
     * @param buffer The char buffer.
     */
    public JavaScriptBlockStatementCapabilityImpl(@Nullable CharSequence buffer) {
        // The element type is fixed to BLOCK_STATEMENT here, so a caller supplies only the text; a
        // null buffer is passed on as given.
        super(JavaScriptTypes.BLOCK_STATEMENT, buffer);
    }
}
