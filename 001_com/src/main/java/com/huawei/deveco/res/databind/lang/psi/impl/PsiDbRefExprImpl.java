/*
 * Wraps an AST node as a reference expression made of a required identifier and an optional
 * expression child. Data-binding visitors are routed to visitRefExpr.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbId;
import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDbRefExprImpl extends PsiDbExprImpl implements PsiDbRefExpr {
    private static final long serialVersionUID = -3791018461100407227L;
    
    public PsiDbRefExprImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    @Override
    public void accept(@NotNull PsiDbVisitor visitor) {
        visitor.visitRefExpr(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only data-binding visitors get the visitRefExpr callback; other visitors fall through to
        // the superclass's generic accept.
        if (visitor instanceof PsiDbVisitor) {
            accept((PsiDbVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
    
    @Nullable
    @Override
    public PsiDbExpr getExpr() {
        // Returns the first expression child, or null when the reference has none.
        return findChildByClass(PsiDbExpr.class);
    }
    
    @NotNull
    @Override
    public PsiDbId getId() {
        // The identifier child is required: findNotNullChildByClass fails instead of returning
        // null if the tree lacks it, so callers can skip the null check.
        return findNotNullChildByClass(PsiDbId.class);
    }
}
