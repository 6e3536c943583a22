package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the PROPERTY_DEFINITION node of the HML grammar.
 */
public interface HmlPropertyDefinition extends PsiElement {
}
