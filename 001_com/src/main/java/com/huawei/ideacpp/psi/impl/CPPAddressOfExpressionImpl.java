/*
 * Models an address-of expression that exposes its single operand as an optional child, with other
 * behaviour supplied by the mixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAddressOfExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPAddressOfExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAddressOfExpressionImpl extends CPPAddressOfExpressionMixin implements CPPAddressOfExpression {

  public CPPAddressOfExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Returns null rather than failing when no expression child was parsed, so callers must
    // null-check the result.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
