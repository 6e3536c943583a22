/*
 * PSI of a bit-and expression node, exposing its operand expressions as a list.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptBitAndExpression extends JavaScriptExpression {

  @NotNull
  List<JavaScriptExpression> getExpressionList();
}
