/*
 * Models an addition expression whose one accessor lists its operand expressions, with other
 * behaviour supplied by the mixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAddExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPAddExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPAddExpressionImpl extends CPPAddExpressionMixin implements CPPAddExpression {

  public CPPAddExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    // Only immediate children count, so if a + b + c is parsed as a nested addition, the nested
    // node is one entry rather than its own operands.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
