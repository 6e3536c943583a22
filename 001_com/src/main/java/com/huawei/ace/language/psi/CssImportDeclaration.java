package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of the IMPORT_DECLARATION node of the CSS grammar.
 */
public interface CssImportDeclaration extends PsiElement {
}
