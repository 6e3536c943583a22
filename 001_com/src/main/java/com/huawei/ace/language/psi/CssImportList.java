package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the IMPORT_LIST node of the CSS grammar.
 */
public interface CssImportList extends PsiElement {
}
