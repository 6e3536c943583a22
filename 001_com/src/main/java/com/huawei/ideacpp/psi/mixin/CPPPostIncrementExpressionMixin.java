/*
 * Postfix increment expression whose type and navigation depend on whether operator++ is
 * overloaded for the operand type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPostIncrementExpression;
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

public abstract class CPPPostIncrementExpressionMixin
        extends ASTWrapperPsiElement
        implements CPPPostIncrementExpression, OverloadableOperator {
    public CPPPostIncrementExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        // With an overload the declared return type of the chosen operator++ is used; otherwise
        // the built-in increment type is derived from the operand, which is not null-checked here.
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        CPPExpression expression = getExpression();
        return TypeUtil.xcrementType(expression.getType());
    }

    @Override
    public PsiReference getReference() {
        // Only an overloaded operator has a declaration to navigate to, so the built-in case
        // returns no reference.
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        } else {
            return null;
        }
    }

    @Override
    public CPPName getCPPName() {
        // Supplies the operator name used for the overload lookup.
        return CPPName.fromOperator("++");
    }

    @Override
    public PsiElement[] getArguments() {
        // The zero constant stands for the dummy int argument that tells postfix operator++(int)
        // apart from the prefix form during overload resolution.
        return new PsiElement[]{getExpression(), CPPElementFactory.singletonZeroConstant()};
    }
}
