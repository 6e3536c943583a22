package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the BOOLEAN_LITERAL node of the HML grammar.
 */
public interface HmlBooleanLiteral extends PsiElement {
}
