package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the TAG node of the HML grammar.
 */
public interface HmlTag extends PsiElement {
}
