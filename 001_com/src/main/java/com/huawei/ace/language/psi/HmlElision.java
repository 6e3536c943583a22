package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the ELISION node of the HML grammar.
 */
public interface HmlElision extends PsiElement {
}
