/*
 * PSI of an array element, exposing an optional rest part and an optional assignment expression.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptArrayElement extends JavaScriptPsiElement {

  @Nullable
  JavaScriptArrayElementRest getArrayElementRest();

  @Nullable
  JavaScriptAssignExpression getAssignExpression();
}
