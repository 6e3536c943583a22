/*
 * Loop node whose body is reached through one nullable accessor per statement kind, while its
 * expressions and variable statements come as lists declared never null. Further methods come from
 * JavaScriptForStatementCapability.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.capability.JavaScriptForStatementCapability;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptForStatement extends JavaScriptForStatementCapability {

  @Nullable
  JavaScriptComponentStatement getComponentStatement();

  @Nullable
  JavaScriptBlockStatement getBlockStatement();

  @Nullable
  JavaScriptBreakStatement getBreakStatement();

  @Nullable
  JavaScriptBreakableStatement getBreakableStatement();

  @Nullable
  JavaScriptContinueStatement getContinueStatement();

  @Nullable
  JavaScriptDebuggerStatement getDebuggerStatement();

  @Nullable
  JavaScriptEmptyStatement getEmptyStatement();

  /**
   * Every expression child shares this one list, so no accessor here names the role of each
   * expression.
   */
  @NotNull
  List<JavaScriptExpression> getExpressionList();

  @Nullable
  JavaScriptExpressionStatement getExpressionStatement();

  @Nullable
  JavaScriptIfStatement getIfStatement();

  @Nullable
  JavaScriptLabelledStatement getLabelledStatement();

  @Nullable
  JavaScriptReturnStatement getReturnStatement();

  @Nullable
  JavaScriptThrowStatement getThrowStatement();

  @Nullable
  JavaScriptTryStatement getTryStatement();

  /**
   * A list rather than a single nullable value, so more than one variable statement can be
   * returned, unlike the single-valued statement accessors.
   */
  @NotNull
  List<JavaScriptVariableStatement> getVariableStatementList();

  @Nullable
  JavaScriptWithStatement getWithStatement();
}
