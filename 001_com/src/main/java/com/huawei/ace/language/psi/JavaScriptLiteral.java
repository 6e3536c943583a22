/*
 * Literal node; its only accessor returns an expression, or null when absent.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptLiteral extends JavaScriptPsiElement {

  @Nullable
  JavaScriptExpression getExpression();

}
