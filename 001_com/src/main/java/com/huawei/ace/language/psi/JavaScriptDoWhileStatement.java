/*
 * A do-while node that exposes its body as one nullable getter per statement kind, plus a nullable
 * expression. No single getter returns the body regardless of its kind, so callers check each
 * statement getter in turn. Unlike the else part, it offers no getters for declaration kinds, and
 * it extends only the base element type, not the statement query interface.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptDoWhileStatement extends JavaScriptPsiElement {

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
   * This is the only non-statement child exposed, and it may be null like every other getter here.
   */
  @Nullable
  JavaScriptExpression getExpression();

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

  @Nullable
  JavaScriptVariableStatement getVariableStatement();

  @Nullable
  JavaScriptWithStatement getWithStatement();

}
