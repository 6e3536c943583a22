package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the LITERAL node of the HML grammar.
 */
public interface HmlLiteral extends PsiElement {
}
