package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the HEADER node of the HML grammar.
 */
public interface HmlHeader extends PsiElement {
}
