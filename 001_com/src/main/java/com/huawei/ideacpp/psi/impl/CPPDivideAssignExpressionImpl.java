/*
 * Represents a divide-and-assign expression whose operands are its direct CPPExpression children
 * in source order, so for a /= b the left side is at index 0 and the right side at index 1 when
 * both are in the tree.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDivideAssignExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPDivideAssignExpressionImpl extends CPPExpressionImpl implements CPPDivideAssignExpression {
  public CPPDivideAssignExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }
}
