/*
 * Types an expression built from a brace-initialised object by handing off to that object's own
 * type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBraceInitedObjectExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPBraceInitedObjectExpressionMixin extends ASTWrapperPsiElement implements CPPBraceInitedObjectExpression  {
    public CPPBraceInitedObjectExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // The child object must be present; its getType() may still return null, which passes
        // through unchanged.
        return getBraceInitedObject().getType();
    }
}
