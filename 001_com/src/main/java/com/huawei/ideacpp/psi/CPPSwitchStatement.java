/*
 * Describes a switch statement that implements Statement and ConditionalDeclarationScope. Its
 * condition is read through getExpression or getConditionDeclaration. It has one nullable accessor
 * for each statement kind that can form its body. An accessor returns null when that kind is
 * absent, so callers must test the accessors rather than assume a compound body.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.ConditionalDeclarationScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPSwitchStatement extends CPPPsiElement, Statement, ConditionalDeclarationScope {

  /**
   * Returned as a list that is never null but may be empty, unlike the single-valued accessors
   * that follow.
   */
  @NotNull
  List<CPPAttributeSpecifierSeq> getAttributeSpecifierSeqList();

  @Nullable
  CPPBreakStatement getBreakStatement();

  @Nullable
  CPPCaseStatement getCaseStatement();

  @Nullable
  CPPCompoundStatement getCompoundStatement();

  /**
   * Overrides the ConditionalDeclarationScope accessor and returns null when the switch has no
   * condition declaration.
   */
  @Override
  @Nullable
  CPPConditionDeclaration getConditionDeclaration();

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
