/*
 * PSI of an arrow function's parameters, given as an optional binding identifier, binding pattern
 * or expression.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptArrowParameterList extends JavaScriptPsiElement {

  @Nullable
  JavaScriptBindingIdentifier getBindingIdentifier();

  @Nullable
  JavaScriptBindingPattern getBindingPattern();

  @Nullable
  JavaScriptExpression getExpression();
}
