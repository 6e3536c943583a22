package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the TEXT node of the HML grammar.
 */
public interface HmlText extends PsiElement {
}
