/*
 * A documentation comment node that also implements the platform comment interface, so code
 * checking for comments treats it as one.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiComment;

public interface JavaScriptDocComment extends JavaScriptPsiElement, PsiComment {

}
