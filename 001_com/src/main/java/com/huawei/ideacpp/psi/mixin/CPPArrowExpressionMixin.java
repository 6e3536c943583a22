/*
 * Handles p->member expressions: it builds a reference to the named member and takes the member's
 * type from the declarator that reference resolves to. When the arrow expression is the callee of
 * a call expression, a call-specific reference is used and is also given that parent call.
 * Otherwise a plain arrow reference is used. getType goes through getReference, so both depend on
 * the same two-child check.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.references.CPPArrowExpressionCallReference;
import com.huawei.ideacpp.psi.references.CPPArrowReference;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPArrowExpressionMixin extends ASTWrapperPsiElement implements CPPArrowExpression {

    public CPPArrowExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        // Any element that does not have exactly two PSI children gets no reference, and getType
        // then returns null as well.
        if (getChildren().length != 2) {
            return null;
        }
        PsiElement parent = getParent();
        if (parent instanceof CPPCallExpression) {
            return new CPPArrowExpressionCallReference(this, (CPPCallExpression) parent);
        } else {
            return new CPPArrowReference(this);
        }
    }

    @Nullable
    @Override
    public CPPType getType() {
        PsiReference reference = getReference();
        if (reference == null) {
            return null;
        }
        PsiElement declaratorCandidate = reference.resolve();
        if (!(declaratorCandidate instanceof Declarator)) {
            return null;
        }
        CPPType type = ((Declarator) declaratorCandidate).getTypeOfDeclarator();
        if (type != null) {
            CPPType lhsType = getExpression().getType();
            // This follows C++ access through a pointer to const: with p of type const S*, p->x is
            // const unless x is declared mutable. Volatility of the pointee is carried over the
            // same way, but with no mutable exception.
            if (lhsType instanceof PointerType && ((PointerType) lhsType).dereference().isConst() &&
                    !(declaratorCandidate instanceof SimplishDeclarator && ((SimplishDeclarator) declaratorCandidate).isMutable())) {
                type = type.makeConst();
            }
            if (lhsType instanceof PointerType && ((PointerType) lhsType).dereference().isVolatile()) {
                type = type.makeVolatile();
            }
        }
        return type;
    }
}
