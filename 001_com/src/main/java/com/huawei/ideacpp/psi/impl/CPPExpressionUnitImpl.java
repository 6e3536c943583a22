/*
 * Wraps an expression unit node and exposes the expression found among its direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionUnit;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPExpressionUnitImpl extends ASTWrapperPsiElement implements CPPExpressionUnit {

  public CPPExpressionUnitImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Unlike the expression statement getter this one is nullable, so callers must handle a unit
    // with no expression child; only the first direct CPPExpression child is returned.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
