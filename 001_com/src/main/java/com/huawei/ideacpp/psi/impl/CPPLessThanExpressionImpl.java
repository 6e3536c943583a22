/*
 * PSI node for a less-than comparison whose operands are its direct expression children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPLessThanExpression;
import com.huawei.ideacpp.psi.mixin.CPPLessThanExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPLessThanExpressionImpl extends CPPLessThanExpressionMixin implements CPPLessThanExpression {

  public CPPLessThanExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * The list is in source order, so for x < y with two direct expression children, index 0 is x
   * and index 1 is y; it is empty, not null, if there are none.
   */
  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
