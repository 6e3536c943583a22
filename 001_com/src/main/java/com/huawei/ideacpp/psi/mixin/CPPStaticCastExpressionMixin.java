/*
 * Types a static_cast expression as its target type-id and passes reference resolution to the
 * shared CastExpression helper, matching the reinterpret_cast mixin.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPStaticCastExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPStaticCastExpressionMixin extends ASTWrapperPsiElement implements CPPStaticCastExpression {

  public CPPStaticCastExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPType getType() {
    // Only the written target type matters: the operand is not consulted, and a missing type-id
    // gives null.
    final CPPTypeId typeId = getTypeId();
    return typeId != null ? typeId.asType() : null;
  }

  @Override
  public PsiReference getReference() {
    return CastExpression.getReference(this);
  }
}
