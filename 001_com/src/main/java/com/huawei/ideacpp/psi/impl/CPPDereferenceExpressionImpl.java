/*
 * Wraps a dereference-expression node and exposes its operand as a typed child; other behaviour is
 * inherited from the mixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDereferenceExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPDereferenceExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDereferenceExpressionImpl extends CPPDereferenceExpressionMixin implements CPPDereferenceExpression {

  public CPPDereferenceExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns the first direct CPPExpression child, or null when the operand is missing from the
   * parsed source.
   */
  @Override
  @Nullable
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
