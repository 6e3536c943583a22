/*
 * Wraps a const-cast expression node and exposes its target type and operand expression as
 * optional direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPConstCastExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.mixin.CPPConstCastExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPConstCastExpressionImpl extends CPPConstCastExpressionMixin implements CPPConstCastExpression {

  public CPPConstCastExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Type and operand are found by type rather than by position, so each getter returns null on its
   * own when its part is absent from the parsed source.
   */
  @Override
  @Nullable
  public CPPTypeId getTypeId() {
    return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
