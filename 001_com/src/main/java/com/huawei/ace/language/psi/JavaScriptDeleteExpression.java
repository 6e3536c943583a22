/*
 * Expression node with one child expression that may be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptDeleteExpression extends JavaScriptExpression {

  @Nullable
  JavaScriptExpression getExpression();
}
