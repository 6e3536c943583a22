package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of the MEDIA node of the CSS grammar.
 */
public interface CssMedia extends PsiElement {
    @Nullable
    CssMediumList getMediumList();
}
