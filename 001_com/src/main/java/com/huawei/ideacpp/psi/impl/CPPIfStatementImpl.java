/*
 * PSI node for an if statement whose accessors read the parsed tree on every call and keep no
 * fields, so each result reflects the node's current children. Nested statements are grouped by
 * kind, and each list holds only the direct children of that kind, in source order. The condition
 * is exposed two ways, as an expression or as a condition declaration. Because the lists are split
 * by kind, the relative order of, say, a return and a break under this node cannot be recovered
 * from the lists alone.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBreakStatement;
import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPConditionDeclaration;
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
import com.huawei.ideacpp.psi.mixin.CPPIfStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPIfStatementImpl extends CPPIfStatementMixin implements CPPIfStatement {

  public CPPIfStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Each list accessor here scans direct children only, never deeper descendants, and returns an
   * empty list rather than null when nothing matches. A while loop nested inside a braced branch
   * is therefore absent from this list and shows up among that compound statement's own children.
   */
  @Override
  @NotNull
  public List<CPPWhileStatement> getWhileStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPWhileStatement.class);
  }

  @Override
  @NotNull
  public List<CPPTryStatement> getTryStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTryStatement.class);
  }

  @Override
  @NotNull
  public List<CPPSwitchStatement> getSwitchStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSwitchStatement.class);
  }

  @Override
  @NotNull
  public List<CPPReturnStatement> getReturnStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPReturnStatement.class);
  }

  @Override
  @NotNull
  public List<CPPLabeledStatement> getLabeledStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPLabeledStatement.class);
  }

  /**
   * Only one level of nesting is returned, so walking a chain of nested ifs means calling this
   * again on each result.
   */
  @Override
  @NotNull
  public List<CPPIfStatement> getIfStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIfStatement.class);
  }

  @Override
  @NotNull
  public List<CPPGotoStatement> getGotoStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPGotoStatement.class);
  }

  @Override
  @NotNull
  public List<CPPForStatement> getForStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPForStatement.class);
  }

  @Override
  @NotNull
  public List<CPPForRangeStatement> getForRangeStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPForRangeStatement.class);
  }

  @Override
  @NotNull
  public List<CPPExpressionStatement> getExpressionStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpressionStatement.class);
  }

  /**
   * Returns the first direct child that is a CPPExpression, or null. If there are several such
   * children, the later ones are reachable only through the generic child methods.
   */
  @Override
  @Nullable
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

  @Override
  @NotNull
  public List<CPPDoWhileStatement> getDoWhileStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDoWhileStatement.class);
  }

  @Override
  @NotNull
  public List<CPPAttributeSpecifierSeq> getAttributeSpecifierSeqList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAttributeSpecifierSeq.class);
  }

  @Override
  @NotNull
  public List<CPPBreakStatement> getBreakStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBreakStatement.class);
  }

  @Override
  @NotNull
  public List<CPPCaseStatement> getCaseStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPCaseStatement.class);
  }

  /**
   * When both braced branches are direct children, this list has two entries, and index 0 is the
   * one written first in the source.
   */
  @Override
  @NotNull
  public List<CPPCompoundStatement> getCompoundStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPCompoundStatement.class);
  }

  /**
   * Null when no condition declaration is a direct child. Either this or getExpression may be
   * null, so code reading the condition should check both.
   */
  @Override
  @Nullable
  public CPPConditionDeclaration getConditionDeclaration() {
    return PsiTreeUtil.getChildOfType(this, CPPConditionDeclaration.class);
  }

  @Override
  @NotNull
  public List<CPPContinueStatement> getContinueStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPContinueStatement.class);
  }

  @Override
  @NotNull
  public List<CPPDefaultStatement> getDefaultStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDefaultStatement.class);
  }

}
