package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of the ASSIGNMENT node of the HML grammar.
 */
public interface HmlAssignment extends PsiElement {
    @Nullable
    HmlDoubleString getDoubleString();

    @Nullable
    HmlSingleString getSingleString();
}
