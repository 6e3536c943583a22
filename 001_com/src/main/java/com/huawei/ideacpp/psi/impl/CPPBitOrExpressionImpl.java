/*
 * Wraps a CPPBitOrExpression node, with extra behaviour from the mixin; its operands are read as
 * the node's direct expression children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBitOrExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPBitOrExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPBitOrExpressionImpl extends CPPBitOrExpressionMixin implements CPPBitOrExpression {

  public CPPBitOrExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    // Source order is kept, so index 0 is the left operand; nested operands stay inside their own
    // child, and absence gives an empty list.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
