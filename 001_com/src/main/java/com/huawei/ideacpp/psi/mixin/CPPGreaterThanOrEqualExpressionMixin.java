/*
 * Supplies the type, reference, operator name and operands of a C++ greater-than-or-equal
 * expression. When isOverloaded() is true, the type is getOverloadedReturnType() and the reference
 * is a CPPOperatorCallReference. Otherwise the type comes from
 * TypeUtil.conditionalOrLogicalResultType and there is no reference.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPGreaterThanOrEqualExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPGreaterThanOrEqualExpressionMixin extends ASTWrapperPsiElement
    implements
        CPPGreaterThanOrEqualExpression,
        OverloadableOperator {
  public CPPGreaterThanOrEqualExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPType getType() {
    if (isOverloaded()) {
      return getOverloadedReturnType();
    } else {
      return TypeUtil.conditionalOrLogicalResultType(this);
    }
  }

  @Override
  public PsiReference getReference() {
    if (isOverloaded()) {
      return new CPPOperatorCallReference<>(this);
    }
    // A built-in comparison yields null, so there is nothing to resolve.
    return null;
  }

  @Override
  public CPPName getCPPName() {
    // The fixed name ">=" identifies this operator, and getArguments supplies its operands.
    return CPPName.fromOperator(">=");
  }

  @Override
  @NotNull
  public PsiElement[] getArguments() {
    // An empty expression list gives a zero-length array, never null, which keeps the @NotNull
    // contract.
    return getExpressionList().toArray(new PsiElement[0]);
  }
}
