/*
 * Exposes the target type and operand of a static-cast expression node, with further behaviour
 * coming from its mixin superclass. Both parts are optional and each is the first direct child of
 * its class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPStaticCastExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.mixin.CPPStaticCastExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPStaticCastExpressionImpl extends CPPStaticCastExpressionMixin implements CPPStaticCastExpression {

  public CPPStaticCastExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

  @Override
  @Nullable
  public CPPTypeId getTypeId() {
    // Null when the cast node has no type-id child, so callers must check before use.
    return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
  }

}
