/*
 * Returns the expression being spread, which is annotated as never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptSpreadExpression extends JavaScriptExpression {

  @NotNull
  JavaScriptExpression getExpression();
}
