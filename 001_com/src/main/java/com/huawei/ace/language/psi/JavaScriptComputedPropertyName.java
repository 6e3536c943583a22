/*
 * Wraps the single expression of a computed property name, never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptComputedPropertyName extends JavaScriptPsiElement {

  @NotNull
  JavaScriptExpression getExpression();

}
