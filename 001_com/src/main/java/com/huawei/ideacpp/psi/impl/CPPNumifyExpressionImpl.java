/*
 * Wraps a numify-expression parse node and exposes its operand as the first direct child of any
 * CPPExpression subtype.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPNumifyExpression;
import com.huawei.ideacpp.psi.mixin.CPPNumifyExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNumifyExpressionImpl extends CPPNumifyExpressionMixin implements CPPNumifyExpression {

  public CPPNumifyExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns null when the tree has no operand child; a second direct expression child, if one
   * exists, is ignored.
   */
  @Nullable
  @Override
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
