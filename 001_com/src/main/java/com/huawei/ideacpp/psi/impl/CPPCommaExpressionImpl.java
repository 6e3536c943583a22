/*
 * Implements CPPCommaExpression over CPPCommaExpressionMixin. It exposes its operands as the list
 * of direct expression children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPCommaExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPCommaExpressionImpl extends CPPCommaExpressionMixin implements CPPCommaExpression {

  public CPPCommaExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    // Returns every direct CPPExpression child in document order as a new list, or an empty list
    // when there are none. Nested expressions are not flattened into it.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
