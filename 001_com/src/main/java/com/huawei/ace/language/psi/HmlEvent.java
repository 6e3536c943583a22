package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the EVENT node of the HML grammar.
 */
public interface HmlEvent extends PsiElement {
}
