package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the MEDIA_QUERY node of the CSS grammar.
 */
public interface CssMediaQuery extends PsiElement {
}
