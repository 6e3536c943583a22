/*
 * Types a C++ `&&` expression and links it to a user-defined `operator&&` when one applies. If the
 * operator is overloaded, its return type and a CPPOperatorCallReference are used. Otherwise the
 * type comes from TypeUtil.conditionalOrLogicalResultType and no reference exists.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPLogicalAndExpression;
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
 * Mixin implementation for the logical-and expressions.
 *
 */
public abstract class CPPLogicalAndExpressionMixin extends ASTWrapperPsiElement
        implements CPPLogicalAndExpression, OverloadableOperator {

    public CPPLogicalAndExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The overload is checked before the built-in logical result type.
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
     * Null for the built-in `&&`, so only overloaded uses resolve to a declaration.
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
        return CPPName.fromOperator("&&");
    }

    /**
     * Operands in source order serve as the call arguments for overload matching.
     */
    @Override
    public PsiElement[] getArguments() {
        return getExpressionList().toArray(new PsiElement[0]);
    }
}
