/*
 * Branch node of JavaScriptIfStatement whose content is exposed through one nullable accessor per
 * expression, statement or declaration kind. Callers discover what the branch holds by testing
 * accessors for a non-null result. Nothing here guarantees that only one accessor is set.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptIfPart extends JavaScriptPsiElement {

  @Nullable
  JavaScriptComponentStatement getComponentStatement();

  @Nullable
  JavaScriptAmbientDeclaration getAmbientDeclaration();

  @Nullable
  JavaScriptAsyncFunctionDeclaration getAsyncFunctionDeclaration();

  @Nullable
  JavaScriptAsyncGeneratorDeclaration getAsyncGeneratorDeclaration();

  @Nullable
  JavaScriptBlockStatement getBlockStatement();

  @Nullable
  JavaScriptBreakStatement getBreakStatement();

  /**
   * Loops and switch statements are reached only through this breakable wrapper, since no direct
   * accessor for them exists here.
   */
  @Nullable
  JavaScriptBreakableStatement getBreakableStatement();

  @Nullable
  JavaScriptClassDeclaration getClassDeclaration();

  @Nullable
  JavaScriptContinueStatement getContinueStatement();

  @Nullable
  JavaScriptDebuggerStatement getDebuggerStatement();

  @Nullable
  JavaScriptEmptyStatement getEmptyStatement();

  @Nullable
  JavaScriptEnumDeclaration getEnumDeclaration();

  /**
   * Read separately from the statement accessors; a non-null statement result says nothing about
   * whether this expression is also set.
   */
  @Nullable
  JavaScriptExpression getExpression();

  @Nullable
  JavaScriptExpressionStatement getExpressionStatement();

  @Nullable
  JavaScriptFunctionDeclaration getFunctionDeclaration();

  @Nullable
  JavaScriptFunctionXDeclaration getFunctionXDeclaration();

  @Nullable
  JavaScriptIfStatement getIfStatement();

  @Nullable
  JavaScriptImportAliasDeclaration getImportAliasDeclaration();

  @Nullable
  JavaScriptInterfaceDeclaration getInterfaceDeclaration();

  @Nullable
  JavaScriptLabelledStatement getLabelledStatement();

  @Nullable
  JavaScriptModuleDeclaration getModuleDeclaration();

  @Nullable
  JavaScriptNamespaceDeclaration getNamespaceDeclaration();

  @Nullable
  JavaScriptReturnStatement getReturnStatement();

  @Nullable
  JavaScriptThrowStatement getThrowStatement();

  @Nullable
  JavaScriptTryStatement getTryStatement();

  @Nullable
  JavaScriptTypeAliasDeclaration getTypeAliasDeclaration();

  @Nullable
  JavaScriptVariableStatement getVariableStatement();

  @Nullable
  JavaScriptWithStatement getWithStatement();
}
