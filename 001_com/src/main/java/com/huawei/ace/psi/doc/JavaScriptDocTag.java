/*
 * Declares the PSI contract for documentation tags.
 */
package com.huawei.ace.psi.doc;

import com.huawei.ace.language.psi.JavaScriptPsiElement;

public interface JavaScriptDocTag extends JavaScriptPsiElement {
    /**
     * A shared zero-length array for callers that need an empty tag result.
     */
    JavaScriptDocTag[] EMPTY_ARRAY = new JavaScriptDocTag[0];
}
