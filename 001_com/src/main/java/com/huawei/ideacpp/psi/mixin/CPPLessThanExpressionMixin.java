/*
 * Types a C++ `<` expression and links it to a user-defined `operator<` when one applies. An
 * overload's return type and a CPPOperatorCallReference are used when the operator is overloaded.
 * Otherwise the type comes from TypeUtil.conditionalOrLogicalResultType, and there is no
 * reference.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPLessThanExpression;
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

/**
 * Mixin implementation for the less-than expressions.
 *
 */
public abstract class CPPLessThanExpressionMixin extends ASTWrapperPsiElement
        implements CPPLessThanExpression, OverloadableOperator {

    public CPPLessThanExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Overload resolution takes priority; the built-in comparison type is used only when no
     * overload applies.
     */
    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }

        return TypeUtil.conditionalOrLogicalResultType(this);
    }

    /**
     * Null for the built-in comparison, so only overloaded uses can be navigated.
     */
    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }

        return null;
    }

    /**
     * Operator name used to look up overload candidates.
     */
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("<");
    }

    /**
     * Operands in source order serve as the call arguments for matching an overload.
     */
    @NotNull
    @Override
    public PsiElement[] getArguments() {
        return getExpressionList().toArray(new PsiElement[0]);
    }
}
