/*
 * Wraps an id-expression node and exposes four optional name forms as typed children: qualified
 * id, plain identifier, destructor id and conversion-function id. Other behaviour comes from
 * CPPIdExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPConversionFunctionId;
import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPQualifiedId;
import com.huawei.ideacpp.psi.mixin.CPPIdExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPIdExpressionImpl extends CPPIdExpressionMixin implements CPPIdExpression {

  public CPPIdExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Each form is looked up independently and returns null when absent, so callers test the getters
   * in turn. A node whose only child is a CPPIdentifier returns it from getIdentifier and null
   * from the other three getters.
   */
  @Override
  @Nullable
  public CPPQualifiedId getQualifiedId() {
    return PsiTreeUtil.getChildOfType(this, CPPQualifiedId.class);
  }

  @Override
  @Nullable
  public CPPIdentifier getIdentifier() {
    return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
  }

  @Override
  @Nullable
  public CPPDestructorId getDestructorId() {
    return PsiTreeUtil.getChildOfType(this, CPPDestructorId.class);
  }

  @Override
  @Nullable
  public CPPConversionFunctionId getConversionFunctionId() {
    return PsiTreeUtil.getChildOfType(this, CPPConversionFunctionId.class);
  }

}
