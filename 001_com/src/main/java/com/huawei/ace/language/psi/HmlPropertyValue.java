package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;


import org.jetbrains.annotations.Nullable;

/**
 * PSI of the PROPERTY_VALUE node of the HML grammar.
 */
public interface HmlPropertyValue extends PsiElement {
    @Nullable
    HmlNumberItem getNumberItem();
}
