/*
 * Prefix decrement expression whose type and reference depend on whether operator-- is overloaded
 * for its operand.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPreDecrementExpression;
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

public abstract class CPPPreDecrementExpressionMixin
        extends ASTWrapperPsiElement
        implements CPPPreDecrementExpression, OverloadableOperator {
    public CPPPreDecrementExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        // With an overload the user-defined return type is used; otherwise the type comes from the
        // operand, and a missing operand gives null instead of failing.
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        CPPExpression expression = getExpression();
        return expression != null
                ? TypeUtil.xcrementType(expression.getType())
                : null;
    }

    @Override
    public PsiReference getReference() {
        // A reference is offered only for an overloaded operator, since the built-in decrement has
        // no declaration.
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        } else {
            return null;
        }
    }

    @Override
    public CPPName getCPPName() {
        // Uses the same operator name as the postfix form; the argument list below is what tells
        // the two forms apart.
        return CPPName.fromOperator("--");
    }

    @Override
    public PsiElement[] getArguments() {
        // Only the operand is passed, with no dummy int argument, so overload resolution selects
        // the prefix operator--().
        return new PsiElement[]{getExpression()};
    }
}
