/*
 * Gives a C++ == expression its type, reference, operator name and operands, so that it can be
 * resolved like an operator call. When isOverloaded() holds, the type and the reference both come
 * from the overloaded operator==. Otherwise the type follows TypeUtil's conditional/logical result
 * rule and there is no reference.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPEqualExpression;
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

public abstract class CPPEqualExpressionMixin extends ASTWrapperPsiElement implements CPPEqualExpression, OverloadableOperator {
    public CPPEqualExpressionMixin(@NotNull ASTNode node) {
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
        // Only an overloaded comparison gets a reference, so a built-in == resolves to nothing.
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }
        return null;
    }

    /**
     * @return the function name of operator ==
     */
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("==");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        // The operand expressions, in source order, serve as the arguments of the operator call.
        return this.getExpressionList().toArray(new PsiElement[0]);
    }
}
