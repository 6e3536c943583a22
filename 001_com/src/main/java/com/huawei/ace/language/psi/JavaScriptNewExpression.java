/*
 * Expression node whose argument list and child expression may each be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptNewExpression extends JavaScriptExpression {

  @Nullable
  JavaScriptArgumentList getArgumentList();

  @Nullable
  JavaScriptExpression getExpression();
}
