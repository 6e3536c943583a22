/*
 * Gives a C++ bitwise XOR expression node its type, operator name, reference and argument list.
 * When isOverloaded() reports a user-defined operator, the type comes from
 * getOverloadedReturnType() and a CPPOperatorCallReference links the expression to it. Otherwise
 * the type is derived from the two operand types by TypeUtil.binaryIntegralOperationType, and no
 * reference is given.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBitXorExpression;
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

public abstract class CPPBitXorExpressionMixin extends ASTWrapperPsiElement implements CPPBitXorExpression, OverloadableOperator {
    public CPPBitXorExpressionMixin(final @NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        final List<CPPExpression> cppExpressionList = getExpressionList();
        // An incomplete parse can leave fewer or more than two operands; without a clear left and
        // right pair the type is unknown, so null is returned.
        if (cppExpressionList.size() != 2) {
            return null;
        }
        final CPPType leftType = cppExpressionList.get(0).getType();
        final CPPType rightType = cppExpressionList.get(1).getType();
        return TypeUtil.binaryIntegralOperationType(leftType, rightType);
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("^");
    }
    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }
        return null;
    }
    @NotNull
    @Override
    public PsiElement[] getArguments() {
        // The operands, in source order, left then right, serve as the call arguments.
        @NotNull final PsiElement[] cppElementArray = getExpressionList().toArray( new PsiElement[0]);
        return cppElementArray;
    }
}
