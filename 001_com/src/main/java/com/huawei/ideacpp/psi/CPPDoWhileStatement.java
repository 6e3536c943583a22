/*
 * PSI node for a do-while loop, typed as both a Statement and a ConditionalStructure. The loop
 * body is exposed through one nullable getter per statement kind, so a caller finds the body by
 * checking the getters for the kinds it handles. getExpression gives the loop's own expression.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.psi.query.Statement;

import org.jetbrains.annotations.Nullable;

public interface CPPDoWhileStatement extends CPPPsiElement, Statement, ConditionalStructure {
  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  CPPBreakStatement getBreakStatement();

  @Nullable
  CPPCaseStatement getCaseStatement();

  /**
   * A braced body comes back here, while a single unbraced statement comes back through the getter
   * for its own kind.
   */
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
