/*
 * PSI node for a subtraction expression whose operands are its direct expression children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMinusExpression;
import com.huawei.ideacpp.psi.mixin.CPPMinusExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPMinusExpressionImpl extends CPPMinusExpressionMixin implements CPPMinusExpression {

  public CPPMinusExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * The list is in source order, so for a - b with two direct expression children, index 0 is a
   * and index 1 is b; it is empty, not null, when there are none.
   */
  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
