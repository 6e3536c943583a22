/*
 * PSI of an await expression with an optional operand expression.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptAwaitExpression extends JavaScriptExpression {

  @Nullable
  JavaScriptExpression getExpression();
}
