/*
 * Stub-backed module declaration node with an optional identifier path and one list for each kind
 * of statement or declaration it contains. Each list getter returns a non-null list that is empty
 * when that kind is absent. The children are split by kind, so the lists together do not show how
 * different kinds interleave in the source.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptModuleDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptModuleDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptModuleDeclarationStub> {

  /**
   * Nullable; callers must check it before reading the module's path.
   */
  @Nullable
  JavaScriptIdentifierPath getIdentifierPath();

  @NotNull
  List<JavaScriptComponentStatement> getComponentStatementList();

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

  @NotNull
  List<JavaScriptComponentFunction> getComponentFunctionList();

  @NotNull
  List<JavaScriptComponentMethod> getComponentMethodList();

  @NotNull
  List<JavaScriptContinueStatement> getContinueStatementList();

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

  /**
   * Plain, FunctionX, async and async generator function declarations each have their own list, so
   * finding every function means reading all four.
   */
  @NotNull
  List<JavaScriptFunctionDeclaration> getFunctionDeclarationList();

  @NotNull
  List<JavaScriptFunctionXDeclaration> getFunctionXDeclarationList();

  @NotNull
  List<JavaScriptIfStatement> getIfStatementList();

  /**
   * Import and import-alias declarations come in two separate lists, so code that collects a
   * module's imports must read both.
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
   * A module can hold module declarations of its own type, so traversal through this list can
   * recurse to any depth.
   */
  @NotNull
  List<JavaScriptModuleDeclaration> getModuleDeclarationList();

  /**
   * Namespace declarations are kept in their own list, apart from nested modules.
   */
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
