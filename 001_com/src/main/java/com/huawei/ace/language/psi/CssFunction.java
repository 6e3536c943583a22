package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of the FUNCTION node of the CSS grammar.
 */
public interface CssFunction extends PsiElement {
    @NotNull
    CssTermList getTermList();
}
