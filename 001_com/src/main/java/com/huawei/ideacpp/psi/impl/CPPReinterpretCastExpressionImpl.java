/*
 * Wraps a parsed cast node and exposes its two parts, the target type id and the operand
 * expression, each looked up among direct children; further behaviour comes from the mixin
 * superclass.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPReinterpretCastExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.mixin.CPPReinterpretCastExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPReinterpretCastExpressionImpl extends CPPReinterpretCastExpressionMixin implements CPPReinterpretCastExpression {

  public CPPReinterpretCastExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Returns the first direct CPPExpression child, or null if none exists.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

  @Override
  @Nullable
  public CPPTypeId getTypeId() {
    // The two getters are independent, so a node missing one part still yields the other and
    // callers must null-check each separately.
    return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
  }

}
