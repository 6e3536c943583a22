package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;



import org.jetbrains.annotations.NotNull;

/**
 * PSI of the PROPERTY_VALUE_LIST node of the HML grammar.
 */
public interface HmlPropertyValueList extends PsiElement {
    @NotNull
    List<HmlPropertyValue> getPropertyValueList();
}
