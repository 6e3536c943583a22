package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the END_TAG node of the HML grammar.
 */
public interface HmlEndTag extends PsiElement {
}
