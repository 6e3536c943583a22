/*
 * Clause node whose single import specifier child may be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptFromClause extends JavaScriptPsiElement {

  @Nullable
  JavaScriptImportSpecifier getImportSpecifier();
}
