/*
 * Gives a prefix ++ expression its type and, when the operator is overloaded, a reference to the
 * operator function. getType and getReference both branch on isOverloaded. If it holds, the type
 * is the overload's return type. Otherwise the type is TypeUtil.xcrementType applied to the
 * operand's type. getCPPName and getArguments supply the name "++" and the single operand for the
 * OverloadableOperator lookup.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPreIncrementExpression;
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

public abstract class CPPPreIncrementExpressionMixin extends ASTWrapperPsiElement implements CPPPreIncrementExpression, OverloadableOperator {

    public CPPPreIncrementExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // The overload check comes first, so a user-defined operator++ decides the type before the
        // built-in rule runs.
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }

        final CPPExpression expression = getExpression();
        // A missing operand yields null.
        return (expression != null ? TypeUtil.xcrementType(expression.getType()) : null);
    }

    @Override
    public PsiReference getReference() {
        return isOverloaded() ? new CPPOperatorCallReference<>(this) : null;
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("++");
    }

    @Override
    public PsiElement[] getArguments() {
        return new PsiElement[] {getExpression()};
    }
}
