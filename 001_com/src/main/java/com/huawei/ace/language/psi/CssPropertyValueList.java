package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the PROPERTY_VALUE_LIST node of the CSS grammar.
 */
public interface CssPropertyValueList extends PsiElement {
}
