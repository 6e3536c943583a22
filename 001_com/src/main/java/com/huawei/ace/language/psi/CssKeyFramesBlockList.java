package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the KEY_FRAMES_BLOCK_LIST node of the CSS grammar.
 */
public interface CssKeyFramesBlockList extends PsiElement {
}
