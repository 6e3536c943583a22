/*
 * Represents a do-while loop node, with loop behaviour inherited from its mixin base. It exposes
 * each kind of child statement, the attribute sequence and the condition through one nullable
 * getter per type. Every getter returns the first immediate child of its type or null, and
 * searches children only, never deeper descendants. A caller that needs the loop body without
 * knowing its kind has to try the statement getters in turn and take the one that is not null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBreakStatement;
import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPContinueStatement;
import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.CPPDoWhileStatement;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPForRangeStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPGotoStatement;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPLabeledStatement;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.mixin.CPPDoWhileStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDoWhileStatementImpl extends CPPDoWhileStatementMixin implements CPPDoWhileStatement {
  public CPPDoWhileStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Override
  @Nullable
  public CPPBreakStatement getBreakStatement() {
    // Statement getters like this one match by PSI type only, so a null result means there is no
    // immediate child of that type, not that the body is empty; the body may still be present as
    // another statement kind.
    return PsiTreeUtil.getChildOfType(this, CPPBreakStatement.class);
  }

  @Override
  @Nullable
  public CPPCaseStatement getCaseStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPCaseStatement.class);
  }

  @Override
  @Nullable
  public CPPCompoundStatement getCompoundStatement() {
    // A braced body appears here, and the statements inside the braces are children of that block
    // rather than of this loop, so they are reached through the returned block.
    return PsiTreeUtil.getChildOfType(this, CPPCompoundStatement.class);
  }

  @Override
  @Nullable
  public CPPContinueStatement getContinueStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPContinueStatement.class);
  }

  @Override
  @Nullable
  public CPPDefaultStatement getDefaultStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPDefaultStatement.class);
  }

  @Override
  @Nullable
  public CPPDoWhileStatement getDoWhileStatement() {
    // This looks for a nested do-while among the children, not at this node itself, because
    // getChildOfType starts from the children; a loop nested inside a braced body is found through
    // getCompoundStatement rather than here.
    return PsiTreeUtil.getChildOfType(this, CPPDoWhileStatement.class);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Returns the first immediate CPPExpression child; an expression nested inside a body
    // statement is not a direct child, so it is never returned here.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

  @Override
  @Nullable
  public CPPExpressionStatement getExpressionStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPExpressionStatement.class);
  }

  @Override
  @Nullable
  public CPPForRangeStatement getForRangeStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPForRangeStatement.class);
  }

  @Override
  @Nullable
  public CPPForStatement getForStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPForStatement.class);
  }

  @Override
  @Nullable
  public CPPGotoStatement getGotoStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPGotoStatement.class);
  }

  @Override
  @Nullable
  public CPPIfStatement getIfStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPIfStatement.class);
  }

  @Override
  @Nullable
  public CPPLabeledStatement getLabeledStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPLabeledStatement.class);
  }

  @Override
  @Nullable
  public CPPReturnStatement getReturnStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPReturnStatement.class);
  }

  @Override
  @Nullable
  public CPPSwitchStatement getSwitchStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPSwitchStatement.class);
  }

  @Override
  @Nullable
  public CPPTryStatement getTryStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPTryStatement.class);
  }

  @Override
  @Nullable
  public CPPWhileStatement getWhileStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPWhileStatement.class);
  }
}
