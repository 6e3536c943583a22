/*
 * Gives every delete expression the built-in void type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDeleteExpression;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPDeleteExpressionMixin
        extends ASTWrapperPsiElement
        implements CPPDeleteExpression {

    public CPPDeleteExpressionMixin(
            @NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        // The operand and the array form make no difference: delete p and delete[] p both yield
        // void, so the result here is never null.
        return BuiltinType.VOID;
    }
}
