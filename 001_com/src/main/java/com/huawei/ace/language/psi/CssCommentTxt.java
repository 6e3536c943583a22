package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the COMMENT_TXT node of the CSS grammar.
 */
public interface CssCommentTxt extends PsiElement {
}
