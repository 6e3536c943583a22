package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.capability.JavaScriptNamedImportsCapability;

import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript named imports.
 */
public class JavaScriptNamedImportsCapabilityImpl extends JavaScriptLazyParseablePsiElement
        implements JavaScriptNamedImportsCapability {
    /**
     * The NamedImportsCapabilityImpl construction method.
     *
     * @param buffer The char buffer.
     */
    public JavaScriptNamedImportsCapabilityImpl(@Nullable CharSequence buffer) {
        // The element type is fixed to NAMED_IMPORTS, so callers supply only the text; a null
        // buffer is passed on unchanged.
        super(JavaScriptTypes.NAMED_IMPORTS, buffer);
    }
}
