/*
 * Computes the type of a bitwise complement expression and links it to an overloaded ~ operator
 * when one applies. When overloaded, the operator's return type is used as it is; otherwise the
 * operand's type is passed to TypeUtil.unaryIntegralOperationType. getCPPName and getArguments
 * give the operator name and the single operand for the OverloadableOperator contract.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPComplementExpression;
import com.huawei.ideacpp.psi.CPPExpression;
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

public abstract class CPPComplementExpressionMixin
        extends ASTWrapperPsiElement
        implements CPPComplementExpression, OverloadableOperator {

    public CPPComplementExpressionMixin(
            @NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        // Unlike the comma expression, there is no fallback here: a null overloaded return type is
        // returned as null.
        if (this.isOverloaded()) {
            return this.getOverloadedReturnType();
        }

        CPPExpression expression = this.getExpression();
        // A missing operand, as while typing, gives no type.
        if (expression == null) {
            return null;
        }

        CPPType type = expression.getType();
        return TypeUtil.unaryIntegralOperationType(type);
    }

    @Override
    public PsiReference getReference() {
        // The built-in ~ has no declaration to point at, so a reference exists only for the
        // overloaded form.
        if (this.isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }
        return null;
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("~");
    }

    @Override
    public PsiElement[] getArguments() {
        // The array has one element, holding whatever getExpression returns.
        return new PsiElement[]{
                this.getExpression()
        };
    }
}
