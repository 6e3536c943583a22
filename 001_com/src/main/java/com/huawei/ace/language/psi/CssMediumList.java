package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of the MEDIUM_LIST node of the CSS grammar.
 */
public interface CssMediumList extends PsiElement {
    @NotNull
    List<CssMediaQuery> getMediaQueryList();
}
