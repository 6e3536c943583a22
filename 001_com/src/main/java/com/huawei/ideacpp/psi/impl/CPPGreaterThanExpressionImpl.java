/*
 * Wraps a greater-than comparison node and lists its operand expressions.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPGreaterThanExpression;
import com.huawei.ideacpp.psi.mixin.CPPGreaterThanExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPGreaterThanExpressionImpl extends CPPGreaterThanExpressionMixin implements CPPGreaterThanExpression {

  public CPPGreaterThanExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Operands come back in source order, so for a > b index 0 is a and index 1 is b. A half-written
   * comparison yields a shorter list.
   */
  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
