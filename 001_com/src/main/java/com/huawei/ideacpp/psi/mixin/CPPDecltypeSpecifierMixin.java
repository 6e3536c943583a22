/*
 * Resolves decltype(expr) to a type by asking the enclosed expression for its type, and gives null
 * when there is no expression.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.sun.istack.Nullable;

import org.jetbrains.annotations.NotNull;

public abstract class CPPDecltypeSpecifierMixin
        extends ASTWrapperPsiElement
        implements CPPDecltypeSpecifier {

    public CPPDecltypeSpecifierMixin(
            @NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType asType() {
        CPPExpression expression = this.getExpression();
        // No decltype-specific adjustment is applied, so the result is exactly the expression's
        // own getType value.
        return expression != null
                ? expression.getType()
                : null;
    }

}
