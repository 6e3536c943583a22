package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the TERM_LIST node of the CSS grammar.
 */
public interface CssTermList extends PsiElement {
}
