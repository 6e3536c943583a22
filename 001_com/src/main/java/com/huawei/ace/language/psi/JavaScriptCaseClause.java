/*
 * Clause node holding an optional expression and its body statements, split by kind into lists
 * declared never null.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptCaseClause extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptComponentStatement> getComponentStatementList();

  /**
   * Unlike JavaScriptBlockStatement, there are no lists here for class, function, enum or other
   * declarations, so such children cannot be reached through these accessors.
   */
  @NotNull
  List<JavaScriptBlockStatement> getBlockStatementList();

  @NotNull
  List<JavaScriptBreakStatement> getBreakStatementList();

  @NotNull
  List<JavaScriptBreakableStatement> getBreakableStatementList();

  @NotNull
  List<JavaScriptContinueStatement> getContinueStatementList();

  @NotNull
  List<JavaScriptDebuggerStatement> getDebuggerStatementList();

  @NotNull
  List<JavaScriptEmptyStatement> getEmptyStatementList();

  /**
   * The only nullable member of this type; callers must check it before use rather than assume the
   * clause carries an expression.
   */
  @Nullable
  JavaScriptExpression getExpression();

  @NotNull
  List<JavaScriptExpressionStatement> getExpressionStatementList();

  @NotNull
  List<JavaScriptIfStatement> getIfStatementList();

  @NotNull
  List<JavaScriptLabelledStatement> getLabelledStatementList();

  @NotNull
  List<JavaScriptReturnStatement> getReturnStatementList();

  @NotNull
  List<JavaScriptThrowStatement> getThrowStatementList();

  @NotNull
  List<JavaScriptTryStatement> getTryStatementList();

  @NotNull
  List<JavaScriptVariableStatement> getVariableStatementList();

  @NotNull
  List<JavaScriptWithStatement> getWithStatementList();
}
