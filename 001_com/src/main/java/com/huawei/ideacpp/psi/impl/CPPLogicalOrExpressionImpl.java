/*
 * PSI node for a logical-or expression whose operands are its direct expression children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPLogicalOrExpression;
import com.huawei.ideacpp.psi.mixin.CPPLogicalOrExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPLogicalOrExpressionImpl extends CPPLogicalOrExpressionMixin implements CPPLogicalOrExpression {

  public CPPLogicalOrExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * The list is in source order, so for p || q with two direct expression children, index 0 is p
   * and index 1 is q; it is empty, not null, when there are none.
   */
  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
