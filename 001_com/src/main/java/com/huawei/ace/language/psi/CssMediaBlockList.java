package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the MEDIA_BLOCK_LIST node of the CSS grammar.
 */
public interface CssMediaBlockList extends PsiElement {
}
