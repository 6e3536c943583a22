/*
 * Declares the PSI view of an if statement, whose condition is found through a nullable expression
 * and a nullable condition declaration. Every kind of body statement is exposed as a never-null
 * list rather than a single child. It is a Statement, a ConditionalStructure and a
 * ConditionalDeclarationScope.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.ConditionalDeclarationScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPIfStatement extends CPPPsiElement, Statement, ConditionalStructure, ConditionalDeclarationScope {

  @NotNull
  List<CPPAttributeSpecifierSeq> getAttributeSpecifierSeqList();

  @NotNull
  List<CPPBreakStatement> getBreakStatementList();

  @NotNull
  List<CPPCaseStatement> getCaseStatementList();

  /**
   * One getter covers every branch, so with if (c) {} else {} both blocks can land in this list,
   * and the list's type does not tell which branch a block came from.
   */
  @NotNull
  List<CPPCompoundStatement> getCompoundStatementList();

  /**
   * Both this and getExpression are nullable, so code that locates the condition has to check
   * both.
   */
  @Nullable
  CPPConditionDeclaration getConditionDeclaration();

  @NotNull
  List<CPPContinueStatement> getContinueStatementList();

  @NotNull
  List<CPPDefaultStatement> getDefaultStatementList();

  @NotNull
  List<CPPDoWhileStatement> getDoWhileStatementList();

  @Nullable
  CPPExpression getExpression();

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
  List<CPPReturnStatement> getReturnStatementList();

  @NotNull
  List<CPPSwitchStatement> getSwitchStatementList();

  @NotNull
  List<CPPTryStatement> getTryStatementList();

  @NotNull
  List<CPPWhileStatement> getWhileStatementList();
}
