/*
 * Types the `!=` comparison and links it to a user-defined operator!= when one applies. When
 * isOverloaded holds, getType returns the operator's return type and getReference returns an
 * operator-call reference. Otherwise the type comes from TypeUtil.conditionalOrLogicalResultType
 * and no reference is returned.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPNotEqualExpression;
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

public abstract class CPPNotEqualExpressionMixin
    extends ASTWrapperPsiElement
    implements CPPNotEqualExpression, OverloadableOperator {
    public CPPNotEqualExpressionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        // The whole expression, not an operand, is passed to the result-type helper.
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
        return CPPName.fromOperator("!=");
    }

    @Override
    public PsiElement[] getArguments() {
        // The operands become the call arguments in the order getExpressionList gives them, and
        // the array is shorter if fewer were parsed.
        return getExpressionList().toArray(new PsiElement[0]);
    }

}
