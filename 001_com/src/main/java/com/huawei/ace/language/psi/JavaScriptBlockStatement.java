/*
 * Statement node that gives access to its nested statements and declarations, split by kind into
 * separate lists. Each accessor is annotated never null, so a kind absent from the block still
 * yields a list rather than null. Because each kind has its own list, the interleaving of
 * different kinds in the source cannot be rebuilt from these accessors alone.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptBlockStatement extends JavaScriptStatement {

  @NotNull
  List<JavaScriptComponentStatement> getComponentStatementList();

  @NotNull
  List<JavaScriptAmbientDeclaration> getAmbientDeclarationList();

  @NotNull
  List<JavaScriptAsyncFunctionDeclaration> getAsyncFunctionDeclarationList();

  @NotNull
  List<JavaScriptAsyncGeneratorDeclaration> getAsyncGeneratorDeclarationList();

  /**
   * Nested blocks are returned here, so a walk over every statement must recurse into this list as
   * well as into statements that hold blocks of their own.
   */
  @NotNull
  List<JavaScriptBlockStatement> getBlockStatementList();

  @NotNull
  List<JavaScriptBreakStatement> getBreakStatementList();

  /**
   * There is no direct list for loops or switch statements; they are reached only through this
   * breakable wrapper and its two nullable accessors.
   */
  @NotNull
  List<JavaScriptBreakableStatement> getBreakableStatementList();

  @NotNull
  List<JavaScriptClassDeclaration> getClassDeclarationList();

  @NotNull
  List<JavaScriptContinueStatement> getContinueStatementList();

  @NotNull
  List<JavaScriptDebuggerStatement> getDebuggerStatementList();

  @NotNull
  List<JavaScriptEmptyStatement> getEmptyStatementList();

  @NotNull
  List<JavaScriptEnumDeclaration> getEnumDeclarationList();

  @NotNull
  List<JavaScriptExpressionStatement> getExpressionStatementList();

  @NotNull
  List<JavaScriptFunctionDeclaration> getFunctionDeclarationList();

  @NotNull
  List<JavaScriptFunctionXDeclaration> getFunctionXDeclarationList();

  @NotNull
  List<JavaScriptIfStatement> getIfStatementList();

  @NotNull
  List<JavaScriptImportAliasDeclaration> getImportAliasDeclarationList();

  @NotNull
  List<JavaScriptInterfaceDeclaration> getInterfaceDeclarationList();

  @NotNull
  List<JavaScriptLabelledStatement> getLabelledStatementList();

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
