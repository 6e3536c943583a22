/*
 * Wraps a CPPBitOrAssignExpression node on the common expression base and exposes its direct
 * expression children as its operands.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBitOrAssignExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPBitOrAssignExpressionImpl extends CPPExpressionImpl implements CPPBitOrAssignExpression {

  public CPPBitOrAssignExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    // Collects only immediate expression children, first to last, so the target precedes the
    // value; with no children the list is empty.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
