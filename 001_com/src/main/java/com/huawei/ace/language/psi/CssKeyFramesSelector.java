package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the KEY_FRAMES_SELECTOR node of the CSS grammar.
 */
public interface CssKeyFramesSelector extends PsiElement {
}
