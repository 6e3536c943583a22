package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the MEDIA_EXPRESSION node of the CSS grammar.
 */
public interface CssMediaExpression extends PsiElement {
}
