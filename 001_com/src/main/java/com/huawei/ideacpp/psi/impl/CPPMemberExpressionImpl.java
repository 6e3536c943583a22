/*
 * PSI node for a member access expression, holding a member id and an expression as direct
 * children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPMemberId;
import com.huawei.ideacpp.psi.mixin.CPPMemberExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPMemberExpressionImpl extends CPPMemberExpressionMixin implements CPPMemberExpression {

  public CPPMemberExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Both accessors are independent first-child lookups, and either may be null when its matching
   * child is absent.
   */
  @Override
  @Nullable
  public CPPMemberId getMemberId() {
    return PsiTreeUtil.getChildOfType(this, CPPMemberId.class);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
