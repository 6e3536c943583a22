/*
 * Types a const_cast expression by its written target type and hands reference resolution to the
 * shared CastExpression helper.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPConstCastExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPConstCastExpressionMixin
        extends ASTWrapperPsiElement
        implements CPPConstCastExpression {

    public CPPConstCastExpressionMixin(
            @NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        CPPTypeId typeId = this.getTypeId();
        // The type comes from the target type id alone and never from the operand; for
        // const_cast<int*>(p) it is int*. A missing type id gives null.
        return typeId != null
                ? typeId.asType()
                : null;
    }

    @Override
    public PsiReference getReference() {
        return CastExpression.getReference(this);
    }

}
