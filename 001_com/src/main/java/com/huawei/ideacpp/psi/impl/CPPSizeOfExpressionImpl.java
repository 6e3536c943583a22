/*
 * Gives a sizeof applied to an expression access to its operand; the node is itself an expression
 * through its superclass.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPSizeOfExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPSizeOfExpressionImpl extends CPPExpressionImpl implements CPPSizeOfExpression {

  public CPPSizeOfExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Returns the first direct expression child, or null if the parser produced none.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
