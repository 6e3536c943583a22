/*
 * Returns the operand of a bitwise-negate node, or null when the operand is absent.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptUnaryBitNegateExpression extends JavaScriptExpression {

  @Nullable
  com.huawei.ace.language.psi.JavaScriptExpression getExpression();
}
