/*
 * Gives a negation expression node typed access to its operand; all other behaviour comes from its
 * base class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPNegateExpression;
import com.huawei.ideacpp.psi.mixin.CPPNegateExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNegateExpressionImpl extends CPPNegateExpressionMixin implements CPPNegateExpression {

  public CPPNegateExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Returns the first CPPExpression direct child, or null when there is none, so callers must
    // check before using the operand.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
