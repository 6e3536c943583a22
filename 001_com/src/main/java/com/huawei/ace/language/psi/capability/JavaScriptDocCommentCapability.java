package com.huawei.ace.language.psi.capability;

import com.huawei.ace.language.psi.JavaScriptPsiElement;

/**
 * This interface provides for description of a JavaScript doc comment.
 */
public interface JavaScriptDocCommentCapability extends JavaScriptPsiElement {
}
