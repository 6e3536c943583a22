/*
 * Works out the result type of a binary minus expression and presents it as the overloadable
 * operator "-". When isOverloaded holds, both the type and the reference come from the overload.
 * Otherwise getType applies built-in rules and getReference returns null. getArguments hands the
 * operand expressions over in source order.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMinusExpression;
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

public abstract class CPPMinusExpressionMixin extends ASTWrapperPsiElement implements CPPMinusExpression, OverloadableOperator {
    public CPPMinusExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        if(isOverloaded()) {
            return getOverloadedReturnType();
        }

        final List<CPPExpression> expressions = getExpressionList();
        // Only a two-operand expression gets a built-in type, and any other operand count returns
        // null.
        if(expressions.size() != 2) {
            return null;
        }
        final CPPType lhs = expressions.get(0).getType();
        final CPPType rhs = expressions.get(1).getType();
        // With a pointer on the left, pointer minus pointer returns null here, while pointer minus
        // a non-pointer, as in p - 1, keeps the pointer type of p.
        if (lhs instanceof PointerType) {
            return rhs instanceof PointerType ? null : lhs;
        }

        // Any left operand that is not a pointer, including a non-pointer minus a pointer, goes to
        // the general arithmetic rule.
        return TypeUtil.binaryArithmeticOperationType(lhs, rhs);
    }

    @Override
    public PsiReference getReference() {
        if(isOverloaded()) {
            return new CPPOperatorCallReference<CPPMinusExpressionMixin>(this);
        } else {
            return null;
        }
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("-");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        return getExpressionList().toArray(new PsiElement[0]);
    }
}
