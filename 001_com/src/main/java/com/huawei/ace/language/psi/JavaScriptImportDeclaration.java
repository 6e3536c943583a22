/*
 * Import node whose from clause, imported binding, named imports and string literal may each be
 * null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptImportDeclaration extends JavaScriptPsiElement {

  @Nullable
  JavaScriptFromClause getFromClause();

  @Nullable
  JavaScriptImportedBinding getImportedBinding();

  @Nullable
  JavaScriptNamedImports getNamedImports();

  @Nullable
  JavaScriptStringLiteral getStringLiteral();
}
