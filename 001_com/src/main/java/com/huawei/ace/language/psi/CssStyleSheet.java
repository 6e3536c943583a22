package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of the STYLE_SHEET node of the CSS grammar.
 */
public interface CssStyleSheet extends PsiElement {
    @NotNull
    CssImportList getImportList();

    @NotNull
    CssRuleStatement getRuleStatement();
}
