/*
 * Returns the operand of a unary plus node, or null when the node has none.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptUnaryPlusExpression extends JavaScriptExpression {

  @Nullable
  JavaScriptExpression getExpression();
}
