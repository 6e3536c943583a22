/*
 * Root of this language's PSI node types; it adds nothing to PsiElement.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

public interface JavaScriptPsiElement extends PsiElement {

}
