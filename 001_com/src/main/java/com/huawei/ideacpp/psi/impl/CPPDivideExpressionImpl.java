/*
 * Represents a division expression, with extra behaviour inherited from its mixin base, and
 * returns its operand expressions in the order they appear.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDivideExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPDivideExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPDivideExpressionImpl extends CPPDivideExpressionMixin implements CPPDivideExpression {
  public CPPDivideExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    // Operands come from immediate children in source order, so a / b gives a then b; an operand
    // absent from the tree simply shortens the list.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }
}
