/*
 * Wraps a parsed syntax-tree node and exposes its single operand expression; any further behaviour
 * is inherited from the mixin superclass it extends.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPreDecrementExpression;
import com.huawei.ideacpp.psi.mixin.CPPPreDecrementExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPreDecrementExpressionImpl extends CPPPreDecrementExpressionMixin implements CPPPreDecrementExpression {

  public CPPPreDecrementExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Only direct children are searched, and the first CPPExpression found is returned, or null
    // when none is a CPPExpression; deeper nested expressions are not examined.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
