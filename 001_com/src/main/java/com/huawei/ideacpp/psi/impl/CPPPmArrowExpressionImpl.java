/*
 * Wraps a pm-arrow expression node on top of CPPExpressionImpl and exposes its operand expressions
 * as a list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPmArrowExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPPmArrowExpressionImpl extends CPPExpressionImpl implements CPPPmArrowExpression {

  public CPPPmArrowExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Holds every direct CPPExpression child in tree order and is never null; an operand nested
   * deeper is not listed.
   */
  @NotNull
  @Override
  public List<CPPExpression> getExpressionList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
