/*
 * Expression node exposing its operands only through a single never-null list.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptInstanceofExpression extends JavaScriptExpression {

  @NotNull
  List<JavaScriptExpression> getExpressionList();
}
