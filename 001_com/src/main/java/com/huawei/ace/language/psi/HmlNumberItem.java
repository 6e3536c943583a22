package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the NUMBER_ITEM node of the HML grammar.
 */
public interface HmlNumberItem extends PsiElement {
}
