/*
 * Marks PSI elements that are CSS comments and adds no methods.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

public interface HmlCssComment extends PsiElement {
}
