package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of every expression node of the HML grammar: all kinds in EXTENDS_SETS_ extend it.
 */
public interface HmlExpression extends PsiElement {
}
