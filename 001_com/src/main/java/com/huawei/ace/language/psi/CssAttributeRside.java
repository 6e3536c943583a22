/*
 * Marker PSI type returned by CssAttributeSelector.getAttributeRside; it adds nothing to
 * PsiElement.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

public interface CssAttributeRside extends PsiElement {

}
