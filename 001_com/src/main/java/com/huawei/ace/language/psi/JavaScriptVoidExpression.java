/*
 * Returns the operand of a void node, or null when the node has none.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptVoidExpression extends JavaScriptExpression {

  @Nullable
  JavaScriptExpression getExpression();
}
