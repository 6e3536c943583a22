/*
 * Wraps a parsed syntax-tree node and exposes its operand expression; everything beyond that
 * lookup comes from the mixin superclass.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPreIncrementExpression;
import com.huawei.ideacpp.psi.mixin.CPPPreIncrementExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPreIncrementExpressionImpl extends CPPPreIncrementExpressionMixin implements CPPPreIncrementExpression {

  public CPPPreIncrementExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // The first direct CPPExpression child is returned, or null if there is none; the scan runs on
    // every call, so the result follows the current tree.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
