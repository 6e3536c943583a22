/*
 * Tree element for a pm-dot expression that exposes its operand expressions as one list taken from
 * its direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPmDotExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPPmDotExpressionImpl extends CPPExpressionImpl implements CPPPmDotExpression {

  public CPPPmDotExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    // Collects direct CPPExpression children in source order; non-expression children are skipped,
    // expressions nested deeper are not included, and the list is empty rather than null when none
    // exist.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
