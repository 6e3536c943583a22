package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the NUMBER_ITEM node of the CSS grammar.
 */
public interface CssNumberItem extends PsiElement {
}
