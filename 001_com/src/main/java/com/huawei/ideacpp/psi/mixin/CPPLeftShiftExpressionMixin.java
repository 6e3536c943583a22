/*
 * Types a C++ `<<` expression and links it to a user-defined `operator<<` when one applies. If the
 * operator is overloaded, the overload's return type is the result and a CPPOperatorCallReference
 * is offered. Otherwise the result comes from the two operand types through
 * TypeUtil.shiftOperationType.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPLeftShiftExpression;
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

/**
 * Mixin implementation for left shift expressions.
 *
 */
public abstract class CPPLeftShiftExpressionMixin extends ASTWrapperPsiElement
        implements CPPLeftShiftExpression, OverloadableOperator {

    public CPPLeftShiftExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Without an overload, exactly two operands are needed; an incomplete parse with one operand
     * yields null instead of an index error.
     */
    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }

        final List<CPPExpression> list = getExpressionList();
        if (list.size() != 2) {
            return null;
        }

        final CPPType left = list.get(0).getType();
        final CPPType right = list.get(1).getType();

        return TypeUtil.shiftOperationType(left, right);
    }

    /**
     * A reference exists only for an overloaded operator; the built-in shift returns null, so
     * there is nothing to navigate to.
     */
    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }

        return null;
    }

    /**
     * Operator name used to look up overloads.
     */
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("<<");
    }

    /**
     * Operands in source order, left first, serve as the call arguments when matching an overload.
     */
    @NotNull
    @Override
    public PsiElement[] getArguments() {
        return getExpressionList().toArray(new PsiElement[0]);
    }
}
