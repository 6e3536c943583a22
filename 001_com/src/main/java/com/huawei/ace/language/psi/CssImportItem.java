package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the IMPORT_ITEM node of the CSS grammar.
 */
public interface CssImportItem extends PsiElement {
}
