package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the OBJECT_LITERAL node of the HML grammar.
 */
public interface HmlObjectLiteral extends PsiElement {
}
