/*
 * Applies a const/volatile qualifier to a type and answers which qualifier keywords it contains,
 * by checking for a direct child token of each keyword type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPTypeQualifierMixin extends ASTWrapperPsiElement implements CPPTypeQualifier {
    public CPPTypeQualifierMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public CPPType applyToType(final CPPType type) {
        // A null input passes through unchanged as null.
        var newType = type;

        // Const is applied before volatile; for "const volatile" the input type is first made
        // const and then made volatile.
        if (newType != null && isConst()) {
            newType = newType.makeConst();
        }

        // TODO: Restrict?

        if (newType != null && isVolatile()) {
            newType = newType.makeVolatile();
        }

        return newType;
    }

    @Override
    public boolean isConst() {
        // True only when a CONST token is a direct child of this qualifier node.
        return findChildByType(CPPElementTypes.CONST) != null;
    }

    @Override
    public boolean isRestrict() {
        return findChildByType(CPPElementTypes.RESTRICT) != null;
    }

    @Override
    public boolean isVolatile() {
        return findChildByType(CPPElementTypes.VOLATILE) != null;
    }
}
