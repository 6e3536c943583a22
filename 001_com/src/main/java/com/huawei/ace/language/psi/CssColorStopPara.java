package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the COLOR_STOP_PARA node of the CSS grammar.
 */
public interface CssColorStopPara extends PsiElement {
}
