package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the BLOCK node of the CSS grammar.
 */
public interface CssBlock extends PsiElement {
}
