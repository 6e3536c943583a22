/*
 * Node with an optional attribute sequence, an optional expression, and one nullable getter for
 * each statement kind, including break, loops, if, switch, try, return and goto. None of the
 * getters is annotated as required, so a caller must test the results for non-null to find which
 * child is present. The node can also hold a nested case or default statement.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPCaseStatement extends CPPPsiElement {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  CPPBreakStatement getBreakStatement();

  /**
   * Returns the same node type, so nodes can nest; recursive walkers must stop when this returns
   * null.
   */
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
  CPPExpression getExpression();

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
  CPPSwitchStatement getSwitchStatement();

  @Nullable
  CPPTryStatement getTryStatement();

  @Nullable
  CPPWhileStatement getWhileStatement();
}
