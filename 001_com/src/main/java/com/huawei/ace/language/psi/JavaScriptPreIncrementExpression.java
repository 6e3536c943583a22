/*
 * Returns the operand of a pre-increment node, or null when the node has none.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptPreIncrementExpression extends JavaScriptExpression {

  @Nullable
  JavaScriptExpression getExpression();
}
