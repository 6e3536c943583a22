package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;



import org.jetbrains.annotations.NotNull;

/**
 * PSI of the DOUBLE_STRING node of the HML grammar.
 */
public interface HmlDoubleString extends PsiElement {
    @NotNull
    List<HmlBracedExpression> getBracedExpressionList();

    @NotNull
    List<HmlCssProperty> getCssPropertyList();
}
