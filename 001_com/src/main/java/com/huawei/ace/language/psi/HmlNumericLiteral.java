package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the NUMERIC_LITERAL node of the HML grammar.
 */
public interface HmlNumericLiteral extends PsiElement {
}
