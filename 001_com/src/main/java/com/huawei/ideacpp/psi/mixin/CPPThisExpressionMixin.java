/*
 * Computes the type of a "this" expression from the nearest enclosing function-like definition.
 * The result is a pointer to the struct that contains that definition, and the struct is
 * const-qualified when the definition is const.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPThisExpression;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPThisExpressionMixin extends ASTWrapperPsiElement implements CPPThisExpression {
    public CPPThisExpressionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // Null when the expression is outside any function-like definition, or when that
        // definition belongs to no struct.
        final var maybeFn = PsiTreeUtil.getParentOfType(this, FunctionishDefinition.class);
        if (maybeFn == null) {
            return null;
        }

        final var containingStruct = maybeFn.getContainingStruct();
        if (containingStruct == null) {
            return null;
        }

        CPPType structType = new StructType(containingStruct);

        // In a const member function, "this" points to a const object; for example, in "int get()
        // const" inside struct S the type is a pointer to const S.
        if (maybeFn.isConst()) {
            structType = structType.makeConst();
        }

        return new PointerType(structType);
    }
}
