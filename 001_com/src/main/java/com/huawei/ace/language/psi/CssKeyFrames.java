package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the KEY_FRAMES node of the CSS grammar.
 */
public interface CssKeyFrames extends PsiElement {
}
