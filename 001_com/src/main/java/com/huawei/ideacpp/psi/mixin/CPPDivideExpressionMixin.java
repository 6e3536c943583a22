/*
 * Models a binary division expression. When the operator is overloaded, both the type and the
 * reference come from the overloaded operator call. Otherwise the type follows from the two
 * operand types through the arithmetic rules in TypeUtil. getCPPName and getArguments describe the
 * expression as a call of operator "/" with the operands as its arguments.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDivideExpression;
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

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPDivideExpressionMixin extends ASTWrapperPsiElement
        implements CPPDivideExpression, OverloadableOperator {
    public CPPDivideExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        // Only an overloaded operator gets a reference. A built-in division has nothing to point
        // at, so it returns null.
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

        List<CPPExpression> expressions = getExpressionList();
        // A malformed or incomplete expression gets no type instead of a guessed one. For example,
        // "a /" parses with only one operand.
        if (expressions.size() != 2) {
            return null;
        }

        CPPType leftType = expressions.get(0).getType();
        CPPType rightType = expressions.get(1).getType();
        // Both operand types are handed to TypeUtil, which picks the result type of the arithmetic
        // operation.
        return TypeUtil.binaryArithmeticOperationType(leftType, rightType);
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("/");
    }

    @Override
    public PsiElement[] getArguments() {
        // The arguments are the operand expressions in the order the list holds them.
        return getExpressionList().toArray(new PsiElement[0]);
    }
}
