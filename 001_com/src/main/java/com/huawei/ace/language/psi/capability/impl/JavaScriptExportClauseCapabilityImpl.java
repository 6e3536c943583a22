package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.capability.JavaScriptExportClauseCapability;

import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript export clause.
 */
public class JavaScriptExportClauseCapabilityImpl extends JavaScriptLazyParseablePsiElement
        implements JavaScriptExportClauseCapability {
    /**
     * The JavaScriptExportClauseCapabilityImpl construction method.
     *
     * @param buffer The char buffer.
     */
    public JavaScriptExportClauseCapabilityImpl(@Nullable CharSequence buffer) {
        // The element type is fixed to EXPORT_CLAUSE, so callers supply only the text; a null
        // buffer is passed on unchanged.
        super(JavaScriptTypes.EXPORT_CLAUSE, buffer);
    }
}
