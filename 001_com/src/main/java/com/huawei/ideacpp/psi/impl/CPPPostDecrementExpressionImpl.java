/*
 * Tree element for a post-decrement expression, giving access to its operand as the first direct
 * CPPExpression child, with other behaviour inherited from CPPPostDecrementExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPostDecrementExpression;
import com.huawei.ideacpp.psi.mixin.CPPPostDecrementExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CPPPostDecrementExpressionImpl
    extends CPPPostDecrementExpressionMixin
    implements CPPPostDecrementExpression {

  public CPPPostDecrementExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public CPPExpression getExpression() {
    // Takes the first direct expression child as the operand; notNullChild checks that one exists
    // to keep the @NotNull contract.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPExpression.class));
  }

}
