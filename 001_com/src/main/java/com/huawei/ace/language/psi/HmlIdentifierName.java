package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the IDENTIFIER_NAME node of the HML grammar.
 */
public interface HmlIdentifierName extends PsiElement {
}
