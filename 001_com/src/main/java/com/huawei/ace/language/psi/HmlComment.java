package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the COMMENT node of the HML grammar.
 */
public interface HmlComment extends PsiElement {
}
