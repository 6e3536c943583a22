/*
 * Wraps a parsed compound-assignment node as a subtype of the general expression element and
 * exposes its operands as a list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPRightShiftAssignExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPRightShiftAssignExpressionImpl extends CPPExpressionImpl implements CPPRightShiftAssignExpression {

  public CPPRightShiftAssignExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    // Direct CPPExpression children in source order, so with two operands index 0 is the left one;
    // the list is shorter, possibly empty, when fewer exist.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
