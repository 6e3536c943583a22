/*
 * Gives a unary & expression its type and, when the operator is overloaded, a reference to the
 * operator function. If the overloaded return type is available, it is used. Otherwise the
 * built-in rule wraps the operand's type in a PointerType.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAddressOfExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class CPPAddressOfExpressionMixin extends ASTWrapperPsiElement implements CPPAddressOfExpression {
  public CPPAddressOfExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public PsiElement[] getArguments() {
    return new PsiElement[]{ getExpression() };
  }

  @Override
  public PsiReference getReference() {
    if(isOverloaded()) {
      return new CPPOperatorCallReference<>(this);
    } else return null;
  }

  @Override
  public CPPName getCPPName() {
    return CPPName.fromOperator("&");
  }

  @Nullable
  @Override
  public CPPType getType() {
    // Unlike the + expression, a null overloaded return type falls through to the built-in rule
    // instead of being returned.
    if(isOverloaded()) {
      CPPType overloadedReturnType = getOverloadedReturnType();
      if(overloadedReturnType != null) return overloadedReturnType;
    }

    CPPExpression expression = getExpression();
    if (expression == null) {
      return null;
    }

    CPPType referredType = expression.getType();
    // For &x with x of type int this yields PointerType(int); an operand with no known type gives
    // null.
    return referredType != null ? new PointerType(referredType) : null;
  }

}
