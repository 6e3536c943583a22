package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the MEDIA_EXPRESSION_LIST node of the CSS grammar.
 */
public interface CssMediaExpressionList extends PsiElement {
}
