/*
 * Declares the PSI view of a classic for statement: its expressions as one list, an optional
 * simple declaration, optional attributes, and one nullable getter for each kind of body
 * statement. It is also a Statement, a ConditionalStructure and a Scope.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.Scope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPForStatement extends CPPPsiElement, Statement, ConditionalStructure, Scope {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  CPPBreakStatement getBreakStatement();

  @Nullable
  CPPCaseStatement getCaseStatement();

  @Nullable
  CPPCompoundStatement getCompoundStatement();

  @Nullable
  CPPContinueStatement getContinueStatement();

  @Nullable
  CPPDefaultStatement getDefaultStatement();

  @Nullable
  CPPDoWhileStatement getDoWhileStatement();

  /**
   * The list is never null and is flat, so an index alone does not say which clause an expression
   * belongs to when some clauses are left empty.
   */
  @NotNull
  List<CPPExpression> getExpressionList();

  @Nullable
  CPPExpressionStatement getExpressionStatement();

  @Nullable
  CPPForRangeStatement getForRangeStatement();

  @Nullable
  CPPForStatement getForStatement();

  @Nullable
  CPPGotoStatement getGotoStatement();

  @Nullable
  CPPIfStatement getIfStatement();

  @Nullable
  CPPLabeledStatement getLabeledStatement();

  @Nullable
  CPPReturnStatement getReturnStatement();

  @Nullable
  CPPSimpleDeclaration getSimpleDeclaration();

  @Nullable
  CPPSwitchStatement getSwitchStatement();

  @Nullable
  CPPTryStatement getTryStatement();

  @Nullable
  CPPWhileStatement getWhileStatement();
}
