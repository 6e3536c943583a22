/*
 * Types the unary plus expression `+x` and links it to a user-defined operator+ when one applies.
 * When isOverloaded holds, the operator's return type is used. Otherwise an array decays to a
 * pointer to its element type and a pointer keeps its type. Any other operand type goes through
 * TypeUtil's unary arithmetic rule.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPNumifyExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNumifyExpressionMixin
    extends ASTWrapperPsiElement
    implements CPPNumifyExpression, OverloadableOperator {
    public CPPNumifyExpressionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }
        return null;
    }


    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        final CPPExpression expression = getExpression();
        if (expression == null) {
            // An incomplete `+` with no operand has no type.
            return null;
        }
        final CPPType type = expression.getType();
        // unary plus decays arrays to pointers and leaves pointers unchanged
        if (type instanceof ArrayType) {
            // For example, an operand of type `char[8]` dereferences to `char`, giving `char*`.
            return new PointerType(((ArrayType) type).dereference());
        }
        if (type instanceof PointerType) {
            return type;
        }
        return TypeUtil.unaryArithmeticOperationType(type);
    }

    @Override
    public PsiElement[] getArguments() {
        // The single operand is the only argument for overload matching, and it is null when the
        // operand is missing.
        return new PsiElement[] {getExpression()};
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("+");
    }
}
