/*
 * Returns the operand of a pre-decrement node, or null when the node has none.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptPreDecrementExpression extends JavaScriptExpression {

  @Nullable
  JavaScriptExpression getExpression();
}
