/*
 * Resolves a C++ member access expression and works out its type. getReference picks a call-aware
 * reference when the member access sits directly inside a call expression, and a plain member
 * reference otherwise. getType resolves that reference to a declarator, takes the declarator's
 * type, and then adds the const and volatile qualifiers of the object expression.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.references.CPPMemberExpressionCallReference;
import com.huawei.ideacpp.psi.references.CPPMemberReference;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPMemberExpressionMixin
        extends ASTWrapperPsiElement
        implements CPPMemberExpression {

    public CPPMemberExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        // Only an element with exactly two child PSI elements gets a reference. Any other shape
        // yields null, which getType also turns into a null type.
        if (getChildren().length != 2) {
            return null;
        }
        final PsiElement parent = getParent();
        if (parent instanceof CPPCallExpression) {
            return new CPPMemberExpressionCallReference(this, (CPPCallExpression) parent);
        }
        return new CPPMemberReference(this);
    }

    @Nullable
    @Override
    public CPPType getType() {
        final PsiReference ref = getReference();
        if (ref == null) {
            return null;
        }
        final PsiElement declarator = ref.resolve();
        if (!(declarator instanceof Declarator)) {
            return null;
        }
        CPPType type = ((Declarator) declarator).getTypeOfDeclarator();
        if (type != null) {
            final CPPType parentType = getExpression().getType();
            // Qualifiers flow from the object to the member. A const object makes the member const
            // unless the declarator is a SimplishDeclarator flagged mutable, and a volatile object
            // always makes the member volatile.
            if (parentType != null && parentType.isConst() && (!(declarator instanceof SimplishDeclarator) ||
                    !((SimplishDeclarator) declarator).isMutable())) {
                type = type.makeConst();
            }
            if (parentType != null && parentType.isVolatile()) {
                type = type.makeVolatile();
            }
        }
        return type;
    }
}
