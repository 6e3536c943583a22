/*
 * Gives a sizeof-of-pack expression node access to its operand, looked up as the first direct
 * expression child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPSizeOfPackExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPSizeOfPackExpressionImpl extends CPPExpressionImpl implements CPPSizeOfPackExpression {

  public CPPSizeOfPackExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Null when no expression child exists; any later expression children are ignored.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
