package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the ARGUMENT_LIST node of the HML grammar.
 */
public interface HmlArgumentList extends PsiElement {
}
