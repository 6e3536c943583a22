/*
 * Wraps a not-expression parse node and exposes its operand, which is the first direct
 * CPPExpression child, or null when none was parsed.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPNotExpression;
import com.huawei.ideacpp.psi.mixin.CPPNotExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNotExpressionImpl extends CPPNotExpressionMixin implements CPPNotExpression {

  public CPPNotExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Only direct children are checked, so expressions nested deeper below the operand are never
   * returned here.
   */
  @Nullable
  @Override
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
