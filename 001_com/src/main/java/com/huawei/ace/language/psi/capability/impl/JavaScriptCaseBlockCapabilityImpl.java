package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.capability.JavaScriptCaseBlockCapability;

import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript case block.
 */
public class JavaScriptCaseBlockCapabilityImpl extends JavaScriptLazyParseablePsiElement
        implements JavaScriptCaseBlockCapability {
    /**
     * The JavaScriptCaseBlockCapabilityImpl construction method.
     *
     * @param buffer The char buffer.
     */
    public JavaScriptCaseBlockCapabilityImpl(@Nullable CharSequence buffer) {
        // Every instance reports CASE_BLOCK as its element type; only the text varies, and a null
        // buffer is passed on as given.
        super(JavaScriptTypes.CASE_BLOCK, buffer);
    }
}
