/*
 * Types a >> expression and exposes it as an overloadable operator. When isOverloaded holds, the
 * type is the overload's return type and getReference returns an operator-call reference.
 * Otherwise the built-in rule TypeUtil.shiftOperationType combines the two operand types.
 * getCPPName and getArguments provide the name ">>" and the operand list for the overload lookup.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPRightShiftExpression;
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

public abstract class CPPRightShiftExpressionMixin extends ASTWrapperPsiElement implements CPPRightShiftExpression, OverloadableOperator {
    public CPPRightShiftExpressionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }

        final List<CPPExpression> expressions = getExpressionList();
        // Any operand count other than exactly two, such as a >> with no right side, yields null
        // instead of reading past the list.
        if (expressions.size() != 2) {
            return null;
        }

        final CPPType leftType = expressions.get(0).getType();
        final CPPType rightType = expressions.get(1).getType();
        return TypeUtil.shiftOperationType(leftType, rightType);
    }

    @Override
    public PsiReference getReference() {
        return isOverloaded() ? new CPPOperatorCallReference<>(this) : null;
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator(">>");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        // Passing an empty array lets toArray size the result to the operand count.
        return getExpressionList().toArray(new PsiElement[0]);
    }
}
