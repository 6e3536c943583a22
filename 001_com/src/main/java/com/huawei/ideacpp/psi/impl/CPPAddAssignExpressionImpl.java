/*
 * Models a compound add-assignment expression on the generic expression base and exposes its
 * operand expressions.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAddAssignExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPAddAssignExpressionImpl extends CPPExpressionImpl implements CPPAddAssignExpression {

  public CPPAddAssignExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    // Lists direct expression children in source order, so the left operand comes before the
    // right; the list is empty, not null, when no operand was parsed.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
