package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the KEY node of the HML grammar.
 */
public interface HmlKey extends PsiElement {
}
