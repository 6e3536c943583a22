/*
 * Types a dynamic_cast expression as its target type, converting the parsed type id into a type.
 * Its reference comes from the shared CastExpression logic.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDynamicCastExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link CPPDynamicCastExpression} implementation. Casts expression to a type.
 */
public abstract class CPPDynamicCastExpressionMixin extends ASTWrapperPsiElement implements CPPDynamicCastExpression {
    public CPPDynamicCastExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public @Nullable CPPType getType() {
        CPPTypeId typeId = getTypeId();
        // Without a parsed type id, for example while the cast is still being typed, there is no
        // type. The operand's type is never used as a fallback.
        if (typeId == null) {
            return null;
        }

        return typeId.asType();
    }

    @Override
    public PsiReference getReference() {
        // The reference is built by the static CastExpression helper rather than here.
        return CastExpression.getReference(this);
    }
}
