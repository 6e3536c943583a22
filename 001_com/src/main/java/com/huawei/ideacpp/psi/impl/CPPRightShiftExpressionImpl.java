/*
 * Wraps a parsed shift node and exposes its operand expressions as a list; other behaviour comes
 * from the mixin superclass.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPRightShiftExpression;
import com.huawei.ideacpp.psi.mixin.CPPRightShiftExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPRightShiftExpressionImpl extends CPPRightShiftExpressionMixin implements CPPRightShiftExpression {

  public CPPRightShiftExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    // Collects direct CPPExpression children in source order on every call; callers must not
    // assume exactly two entries, since an empty or shorter list is possible.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
