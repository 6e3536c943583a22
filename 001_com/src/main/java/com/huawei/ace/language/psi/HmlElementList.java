package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the ELEMENT_LIST node of the HML grammar.
 */
public interface HmlElementList extends PsiElement {
}
