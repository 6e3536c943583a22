/*
 * Declares the PSI view of a range-based for statement: a required range declaration, an optional
 * range initializer, optional attributes, and one nullable getter for each kind of body statement.
 * It is also a Statement and a Scope.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.Scope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPForRangeStatement extends CPPPsiElement, Statement, Scope {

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

  @Nullable
  CPPExpressionStatement getExpressionStatement();
  
  /**
   * This is the only getter here that is never null, so callers must null-check every other child,
   * including the range initializer.
   */
  @NotNull
  CPPForRangeDeclaration getForRangeDeclaration();

  @Nullable
  CPPForRangeInitialier getForRangeInitialier();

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
  CPPSwitchStatement getSwitchStatement();

  @Nullable
  CPPTryStatement getTryStatement();

  @Nullable
  CPPWhileStatement getWhileStatement();
}
