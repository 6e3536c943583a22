/*
 * Gives a noexcept(...) expression the type bool, because the operator yields a boolean.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPNoexceptExpression;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNoexceptExpressionMixin extends ASTWrapperPsiElement implements CPPNoexceptExpression {
    public CPPNoexceptExpressionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // The operand is never inspected.
        return BuiltinType.BOOL;
    }
}
