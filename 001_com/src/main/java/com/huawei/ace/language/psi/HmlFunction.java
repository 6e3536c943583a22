package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;


import org.jetbrains.annotations.NotNull;

/**
 * PSI of the FUNCTION node of the HML grammar.
 */
public interface HmlFunction extends PsiElement {
    @NotNull
    HmlTermList getTermList();
}
