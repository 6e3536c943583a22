/*
 * Types the logical-not expression `!x` and links it to a user-defined operator! when one applies.
 * When isOverloaded holds, getType returns the operator's return type and getReference returns an
 * operator-call reference. Otherwise the type comes from the same logical-result helper that `!=`
 * uses.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPNotExpression;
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

public abstract class CPPNotExpressionMixin
    extends ASTWrapperPsiElement
    implements CPPNotExpression, OverloadableOperator {
    public CPPNotExpressionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        return TypeUtil.conditionalOrLogicalResultType(this);
    }

    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }
        return null;
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("!");
    }

    @Override
    public PsiElement[] getArguments() {
        // The single operand is the only argument, and it is null when the operand is missing.
        return new PsiElement[] {getExpression()};
    }

}
