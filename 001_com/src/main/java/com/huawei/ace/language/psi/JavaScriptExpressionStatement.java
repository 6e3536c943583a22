/*
 * Statement node wrapping one expression, which its accessor declares never null.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptExpressionStatement extends JavaScriptStatement {

  @NotNull
  JavaScriptExpression getExpression();
}
