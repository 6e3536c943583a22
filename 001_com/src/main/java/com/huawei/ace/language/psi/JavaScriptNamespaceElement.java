/*
 * Element inside a namespace body. It has one non-null list for each kind of statement or
 * declaration child, and each list is empty when that kind is absent. It offers the same kinds as
 * the module declaration but has no identifier path, so it cannot name itself.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptNamespaceElement extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptAmbientDeclaration> getAmbientDeclarationList();

  @NotNull
  List<JavaScriptAsyncFunctionDeclaration> getAsyncFunctionDeclarationList();

  @NotNull
  List<JavaScriptAsyncGeneratorDeclaration> getAsyncGeneratorDeclarationList();

  @NotNull
  List<JavaScriptBlockStatement> getBlockStatementList();

  @NotNull
  List<JavaScriptBreakStatement> getBreakStatementList();

  @NotNull
  List<JavaScriptBreakableStatement> getBreakableStatementList();

  @NotNull
  List<JavaScriptClassDeclaration> getClassDeclarationList();

  /**
   * Component functions, component methods and component statements are three distinct lists; code
   * handling components must read all three.
   */
  @NotNull
  List<JavaScriptComponentFunction> getComponentFunctionList();

  @NotNull
  List<JavaScriptComponentMethod> getComponentMethodList();

  @NotNull
  List<JavaScriptContinueStatement> getContinueStatementList();

  @NotNull
  List<JavaScriptComponentStatement> getComponentStatementList();

  @NotNull
  List<JavaScriptDebuggerStatement> getDebuggerStatementList();

  @NotNull
  List<JavaScriptEmptyStatement> getEmptyStatementList();

  @NotNull
  List<JavaScriptEnumDeclaration> getEnumDeclarationList();

  @NotNull
  List<JavaScriptExportDeclaration> getExportDeclarationList();

  @NotNull
  List<JavaScriptExpressionStatement> getExpressionStatementList();

  @NotNull
  List<JavaScriptFunctionDeclaration> getFunctionDeclarationList();

  /**
   * FunctionX declarations are listed apart from plain, async and async generator functions, so
   * finding every function needs all four lists.
   */
  @NotNull
  List<JavaScriptFunctionXDeclaration> getFunctionXDeclarationList();

  @NotNull
  List<JavaScriptIfStatement> getIfStatementList();

  /**
   * Import and import-alias declarations are separate lists, so gathering imports needs both.
   */
  @NotNull
  List<JavaScriptImportDeclaration> getImportDeclarationList();

  @NotNull
  List<JavaScriptImportAliasDeclaration> getImportAliasDeclarationList();

  @NotNull
  List<JavaScriptInterfaceDeclaration> getInterfaceDeclarationList();

  @NotNull
  List<JavaScriptLabelledStatement> getLabelledStatementList();

  /**
   * Nested modules and namespaces are both reachable here, so walks over namespace content can
   * recurse through either type.
   */
  @NotNull
  List<JavaScriptModuleDeclaration> getModuleDeclarationList();

  @NotNull
  List<JavaScriptNamespaceDeclaration> getNamespaceDeclarationList();

  @NotNull
  List<JavaScriptReturnStatement> getReturnStatementList();

  @NotNull
  List<JavaScriptThrowStatement> getThrowStatementList();

  @NotNull
  List<JavaScriptTryStatement> getTryStatementList();

  @NotNull
  List<JavaScriptTypeAliasDeclaration> getTypeAliasDeclarationList();

  @NotNull
  List<JavaScriptVariableStatement> getVariableStatementList();

  @NotNull
  List<JavaScriptWithStatement> getWithStatementList();

}
