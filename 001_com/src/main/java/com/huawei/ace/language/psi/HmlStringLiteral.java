package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the STRING_LITERAL node of the HML grammar.
 */
public interface HmlStringLiteral extends PsiElement {
}
