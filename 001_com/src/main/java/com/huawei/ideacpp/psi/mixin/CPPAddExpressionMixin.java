/*
 * Gives a binary + expression its result type and, when the operator is overloaded, a reference to
 * the operator function. getType first defers to the overloaded operator's return type. Otherwise
 * it applies the built-in rules: pointer arithmetic keeps the pointer operand's type, and other
 * operands use the arithmetic conversion helper. The operator name and the operand list serve the
 * overloaded-operator lookup.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAddExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class CPPAddExpressionMixin extends ASTWrapperPsiElement implements CPPAddExpression, OverloadableOperator {
  public CPPAddExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPType getType() {
    // An overloaded result is returned as is, even when it is null; there is no fallback to the
    // built-in rules.
    if (isOverloaded()) {
      return getOverloadedReturnType();
    }

    List<CPPExpression> expressions = getExpressionList();
    // Anything other than exactly two operands, such as an incomplete expression, has no type.
    if (expressions.size() != 2) {
      return null;
    }

    CPPType lhsType = expressions.get(0).getType();
    CPPType rhsType = expressions.get(1).getType();
    // Pointer plus integer keeps the pointer's type: p + 3 with p of type int* gives int*, and 3 +
    // p gives int* by the next branch. Adding two pointers is not given a type.
    if (lhsType instanceof PointerType) {
      if (rhsType instanceof PointerType) {
        return null;
      }
      return lhsType;
    }
    if (rhsType instanceof PointerType) {
      return rhsType;
    }

    return TypeUtil.binaryArithmeticOperationType(lhsType, rhsType);
  }

  @Override
  public CPPName getCPPName() {
    return CPPName.fromOperator("+");
  }

  @Override
  public PsiReference getReference() {
    // A reference exists only for an overloaded +, so the built-in operator offers nothing to
    // navigate to.
    if(isOverloaded()) {
      return new CPPOperatorCallReference<>(this);
    } else return null;
  }

  @Override
  public PsiElement[] getArguments() {
    // Operands are returned in source order: left operand first, then right.
    return getExpressionList().toArray(new PsiElement[0]);
  }

}
