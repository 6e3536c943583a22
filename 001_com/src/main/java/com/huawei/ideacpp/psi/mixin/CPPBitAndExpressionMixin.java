/*
 * Types and resolves C++ bitwise AND expressions. If an overloaded operator& applies, its return
 * type and an operator-call reference are used. Otherwise there is no reference, and the type
 * comes from the built-in integral rule applied to both operand types.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBitAndExpression;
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

public abstract class CPPBitAndExpressionMixin extends ASTWrapperPsiElement implements CPPBitAndExpression, OverloadableOperator {

    public CPPBitAndExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            // An overload whose return type is unknown yields null here rather than falling back
            // to the built-in rule.
            return getOverloadedReturnType();
        }
        List<CPPExpression> expressions = getExpressionList();
        // Only exactly two operands are typed; any other count gives null instead of a partial
        // result.
        if (expressions.size() != 2) {
            return null;
        }
        CPPType lhsType = expressions.get(0).getType();
        CPPType rhsType = expressions.get(1).getType();
        return TypeUtil.binaryIntegralOperationType(lhsType, rhsType);
    }

    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        } else {
            return null;
        }
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        return getExpressionList().toArray(new PsiElement[0]);
    }

    /**
     * The operator name & is what identifies this expression as a call to operator&.
     */
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("&");
    }
}
