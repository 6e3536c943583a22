/*
 * Types a unary * expression and links it to an overloaded operator* when one applies. An
 * overloaded operator supplies its return type; otherwise the operand must have a pointer type,
 * which is dereferenced by one level. getCPPName and getArguments give the operator name and the
 * operand used for the overloaded call.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDereferenceExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPDereferenceExpressionMixin
        extends ASTWrapperPsiElement
        implements CPPDereferenceExpression {

    public CPPDereferenceExpressionMixin(
            @NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        // The built-in dereference has no declaration to point at, so a reference is created only
        // for the overloaded form.
        if (!this.isOverloaded()) {
            return null;
        }
        return new CPPOperatorCallReference<>(this);
    }

    @Override
    @Nullable
    public CPPType getType() {
        if (this.isOverloaded()) {
            // The overloaded return type is used as it is, with no pointer fallback when it is
            // null.
            return this.getOverloadedReturnType();
        }

        PointerType pointerType = this.getPointerType();
        // For an operand of type int* the result is int; a non-pointer operand gives null.
        return pointerType != null
                ? pointerType.dereference()
                : null;
    }

    @Nullable
    private PointerType getPointerType() {
        CPPExpression expression = this.getExpression();
        if (expression == null) {
            return null;
        }

        CPPType type = expression.getType();
        // Only a PointerType instance counts, and any other type, or no type at all, gives null.
        return type instanceof PointerType
                ? (PointerType) type
                : null;
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("*");
    }

    @Override
    public PsiElement[] getArguments() {
        // The array has one element, holding the single operand.
        return new PsiElement[]{this.getExpression()};
    }
}
