/*
 * Wraps a complement-expression node from the parse tree and exposes its operand as a typed child.
 * Any further behaviour is inherited from CPPComplementExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPComplementExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPComplementExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPComplementExpressionImpl extends CPPComplementExpressionMixin implements CPPComplementExpression {

  public CPPComplementExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Looks only at direct children and returns the first CPPExpression, or null when none is
   * present.
   */
  @Override
  @Nullable
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
