package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the DIRECTION_PARA node of the CSS grammar.
 */
public interface CssDirectionPara extends PsiElement {
}
