/*
 * Node holding one child expression, declared never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptImportCall extends JavaScriptPsiElement {

  @NotNull
  JavaScriptExpression getExpression();
}
