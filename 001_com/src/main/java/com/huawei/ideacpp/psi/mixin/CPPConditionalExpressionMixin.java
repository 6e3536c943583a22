/*
 * Works out the type of a C++ ternary a ? b : c from its second and third operands; the
 * condition's type is never consulted. When the two branch types match exactly, that type is used,
 * and a throw branch defers to the other branch. Any other mix gives null rather than a computed
 * common type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPConditionalExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPThrowExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPConditionalExpressionMixin
        extends ASTWrapperPsiElement
        implements CPPConditionalExpression {

    public CPPConditionalExpressionMixin(
            @NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        List<CPPExpression> expressionList = this.getExpressionList();
        // Fewer or more than three operands, as can happen while typing, give null.
        if (expressionList.size() != 3) {
            return null;
        }
        CPPType leftType = expressionList.get(1).getType();
        CPPType rightType = expressionList.get(2).getType();

        // a throw branch takes the type of the other branch
        if (leftType == null || rightType == null) {
            return null;
        } else if (leftType.isExactly(rightType)) {
            return leftType;
        } else if (expressionList.get(1) instanceof CPPThrowExpression) {
            return rightType;
        } else if (expressionList.get(2) instanceof CPPThrowExpression) {
            return leftType;
        } else {
            // Differing branch types, such as int and double, are not reconciled here, so the
            // result is unknown.
            return null;
        }
    }

}
