/*
 * Types a cast expression as the type named in its type-name part, whatever the operand's own type
 * is.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPCastExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPCastExpressionMixin extends ASTWrapperPsiElement implements CPPCastExpression {
    public CPPCastExpressionMixin(final @NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // The cast node is read as always holding a type name; asType() may still return null.
        return getTypeName().asType();
    }
}
