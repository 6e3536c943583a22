package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the START_TAG node of the HML grammar.
 */
public interface HmlStartTag extends PsiElement {
}
