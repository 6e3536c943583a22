/*
 * Types a throw expression as the builtin void type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPThrowExpression;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPThrowExpressionMixin extends ASTWrapperPsiElement implements CPPThrowExpression {
    public CPPThrowExpressionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // This is always void, whatever operand is thrown.
        return BuiltinType.VOID;
    }
}
