/*
 * Node wrapping a string literal that is declared never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptImportSpecifier extends JavaScriptPsiElement {

  @NotNull
  JavaScriptStringLiteral getStringLiteral();
}
