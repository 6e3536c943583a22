/*
 * Returns the operand of a post-decrement node, which is annotated as never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptPostDecrementExpression extends JavaScriptExpression {

  @NotNull
  JavaScriptExpression getExpression();
}
