/*
 * Types a reinterpret_cast expression by its target type-id and passes reference resolution to the
 * shared CastExpression helper, the same way the static_cast mixin does.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPReinterpretCastExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPReinterpretCastExpressionMixin extends ASTWrapperPsiElement implements CPPReinterpretCastExpression {

  public CPPReinterpretCastExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPType getType() {
    // The result type is the written target type, whatever the operand is, and a missing type-id
    // gives null.
    final CPPTypeId typeId = getTypeId();
    return typeId != null ? typeId.asType() : null;
  }

  @Override
  public PsiReference getReference() {
    return CastExpression.getReference(this);
  }
}
