/*
 * Returns the operand of a post-increment node, which is annotated as never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptPostIncrementExpression extends JavaScriptExpression {

  @NotNull
  JavaScriptExpression getExpression();
}
