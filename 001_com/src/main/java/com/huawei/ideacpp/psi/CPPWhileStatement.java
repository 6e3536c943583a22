/*
 * Describes a while statement as a Statement, a ConditionalStructure and a
 * ConditionalDeclarationScope. Its condition is read through getExpression or
 * getConditionDeclaration. There is one nullable accessor for each statement kind that can form
 * the loop body, and each returns null when that kind is absent. Callers should therefore check
 * each accessor in turn rather than expect a compound statement. Attributes come back as a single
 * optional sequence.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.ConditionalDeclarationScope;

import org.jetbrains.annotations.Nullable;

public interface CPPWhileStatement extends CPPPsiElement, Statement, ConditionalStructure, ConditionalDeclarationScope {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  CPPBreakStatement getBreakStatement();

  @Nullable
  CPPCaseStatement getCaseStatement();

  @Nullable
  CPPCompoundStatement getCompoundStatement();

  /**
   * Overrides the ConditionalDeclarationScope accessor and returns null when the loop has no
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

  /**
   * The plain expression form of the condition, or null when the condition is absent or given as a
   * declaration.
   */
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
