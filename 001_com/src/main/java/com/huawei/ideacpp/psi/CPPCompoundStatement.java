/*
 * PSI node for a braced block of statements, typed as both a Scope and a Statement. Each kind of
 * block item the block can hold has its own typed getter that returns the children of that kind.
 * The kinds are declarations, control-flow statements, nested blocks and unparsed items.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.Scope;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPCompoundStatement extends CPPPsiElement, Scope, Statement {
  /**
   * Every list getter is annotated non-null, so callers can loop over the result without a null
   * check.
   */
  @NotNull
  List<CPPAliasDeclaration> getAliasDeclarationList();

  /**
   * Ambiguous items have their own list, separate from simple declarations and expression
   * statements, so code that scans only those two lists misses them.
   */
  @NotNull
  List<CPPAmbiguousBlockItem> getAmbiguousBlockItemList();

  @NotNull
  List<CPPAsmDefinition> getAsmDefinitionList();

  @NotNull
  List<CPPAttributeSpecifierSeq> getAttributeSpecifierSeqList();

  @NotNull
  List<CPPBogusBlockItem> getBogusBlockItemList();

  @NotNull
  List<CPPBreakStatement> getBreakStatementList();

  @NotNull
  List<CPPCaseStatement> getCaseStatementList();

  /**
   * Nested blocks come back here, and each one is itself a compound statement with these same
   * getters, so walking a whole body means recursing through this list.
   */
  @NotNull
  List<CPPCompoundStatement> getCompoundStatementList();

  @NotNull
  List<CPPContinueStatement> getContinueStatementList();

  @NotNull
  List<CPPDefaultStatement> getDefaultStatementList();

  @NotNull
  List<CPPDoWhileStatement> getDoWhileStatementList();

  @NotNull
  List<CPPExpressionStatement> getExpressionStatementList();

  @NotNull
  List<CPPForRangeStatement> getForRangeStatementList();

  @NotNull
  List<CPPForStatement> getForStatementList();

  @NotNull
  List<CPPGotoStatement> getGotoStatementList();

  @NotNull
  List<CPPIfStatement> getIfStatementList();

  @NotNull
  List<CPPLabeledStatement> getLabeledStatementList();

  @NotNull
  List<CPPNamespaceAliasDefinition> getNamespaceAliasDefinitionList();

  @NotNull
  List<CPPOpaqueEnumDeclaration> getOpaqueEnumDeclarationList();

  @NotNull
  List<CPPReturnStatement> getReturnStatementList();

  @NotNull
  List<CPPSimpleDeclaration> getSimpleDeclarationList();

  @NotNull
  List<CPPStaticAssertDeclaration> getStaticAssertDeclarationList();

  @NotNull
  List<CPPSwitchStatement> getSwitchStatementList();

  @NotNull
  List<CPPTryStatement> getTryStatementList();

  @NotNull
  List<CPPUsingDeclaration> getUsingDeclarationList();

  @NotNull
  List<CPPUsingDirective> getUsingDirectiveList();

  @NotNull
  List<CPPWhileStatement> getWhileStatementList();
}
