package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the IMPORT_URL_STYLE node of the CSS grammar.
 */
public interface CssImportUrlStyle extends PsiElement {
}
