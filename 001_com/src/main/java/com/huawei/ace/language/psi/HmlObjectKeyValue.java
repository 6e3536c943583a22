package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the OBJECT_KEY_VALUE node of the HML grammar.
 */
public interface HmlObjectKeyValue extends PsiElement {
}
