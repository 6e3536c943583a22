package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the FONT_FACE node of the CSS grammar.
 */
public interface CssFontFace extends PsiElement {
}
