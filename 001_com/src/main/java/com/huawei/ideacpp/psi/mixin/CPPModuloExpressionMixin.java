/*
 * Types a binary % expression and presents it as the overloadable operator "%". getType first
 * returns the overload's return type when isOverloaded holds. Otherwise it needs exactly two
 * operands and combines their types with binaryIntegralOperationType, not the arithmetic variant
 * that the minus and multiply mixins use.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPModuloExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPModuloExpressionMixin extends ASTWrapperPsiElement implements CPPModuloExpression, OverloadableOperator {
    public CPPModuloExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }

        final List<CPPExpression> list = getExpressionList();
        // Fewer or more than two operands give a null type, so get(1) is never reached on a short
        // list.
        if (list.size() != 2) {
            return null;
        }
        final CPPType lhs = list.get(0).getType();
        final CPPType rhs = list.get(1).getType();

        return TypeUtil.binaryIntegralOperationType(lhs, rhs);
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        return getExpressionList().toArray(new PsiElement[0]);
    }

    @Override
    public PsiReference getReference() {
        // Without an overload there is no operator function to resolve, so no reference is
        // returned.
        if(isOverloaded()) {
            return new CPPOperatorCallReference<CPPModuloExpressionMixin>(this);
        } else {
            return null;
        }
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("%");
    }
}
