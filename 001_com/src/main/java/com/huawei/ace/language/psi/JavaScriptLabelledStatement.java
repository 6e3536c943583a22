/*
 * Labelled statement node whose body can be any of many statement kinds. Each kind has its own
 * getter, which returns null when no child of that kind exists, so callers test the getters they
 * care about.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

import org.jetbrains.annotations.Nullable;

/**
 * Because it is both a statement and a named element, the label can be read, renamed and navigated
 * through the PsiNameIdentifierOwner methods.
 */
public interface JavaScriptLabelledStatement extends JavaScriptStatement, JavaScriptNamedElement {

  @Nullable
  JavaScriptBlockStatement getBlockStatement();

  @Nullable
  JavaScriptBreakStatement getBreakStatement();

  @Nullable
  JavaScriptBreakableStatement getBreakableStatement();

  @Nullable
  JavaScriptContinueStatement getContinueStatement();

  @Nullable
  JavaScriptComponentStatement getComponentStatement();

  @Nullable
  JavaScriptDebuggerStatement getDebuggerStatement();

  @Nullable
  JavaScriptEmptyStatement getEmptyStatement();

  @Nullable
  JavaScriptExpressionStatement getExpressionStatement();

  @Nullable
  JavaScriptFunctionDeclaration getFunctionDeclaration();

  @Nullable
  JavaScriptIfStatement getIfStatement();

  /**
   * The return type is this same interface, so labels can nest and code that walks them may need
   * to recurse.
   */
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
