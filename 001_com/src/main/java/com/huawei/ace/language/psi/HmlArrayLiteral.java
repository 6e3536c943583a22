package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the ARRAY_LITERAL node of the HML grammar.
 */
public interface HmlArrayLiteral extends PsiElement {
}
