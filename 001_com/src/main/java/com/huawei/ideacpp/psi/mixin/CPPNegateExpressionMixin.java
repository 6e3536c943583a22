/*
 * Types the unary minus expression `-x` and exposes a reference to a user-defined operator- when
 * one applies. Both getReference and getType branch on isOverloaded. In the overloaded case the
 * type is the operator's return type. Otherwise the operand's type goes through TypeUtil's unary
 * arithmetic rule.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPNegateExpression;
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

public abstract class CPPNegateExpressionMixin
    extends ASTWrapperPsiElement
    implements CPPNegateExpression, OverloadableOperator {
    public CPPNegateExpressionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        // The built-in minus has no declaration to point at, so no reference is returned for it.
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }
        return null;
    }

    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        final CPPExpression cppExpression = getExpression();
        // An incomplete expression with no operand has no type.
        if (cppExpression == null) {
            return null;
        }
        final CPPType type = cppExpression.getType();
        return TypeUtil.unaryArithmeticOperationType(type);
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("-");
    }

    @Override
    public PsiElement[] getArguments() {
        // The sole operand is the only argument for overload matching, and the array holds null
        // when the operand is missing.
        return new PsiElement[] {getExpression()};
    }
}
