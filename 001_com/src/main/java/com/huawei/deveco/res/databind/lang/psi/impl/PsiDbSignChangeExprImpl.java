/*
 * Wraps an AST node as a sign-change expression whose operand is read through getExpr.
 * Data-binding visitors are routed to visitSignChangeExpr.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbSignChangeExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDbSignChangeExprImpl extends PsiDbExprImpl implements PsiDbSignChangeExpr {
    private static final long serialVersionUID = -3293691098777403334L;
    
    public PsiDbSignChangeExprImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    @Override
    public void accept(@NotNull PsiDbVisitor visitor) {
        visitor.visitSignChangeExpr(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A data-binding visitor receives visitSignChangeExpr; other visitors use the base class's
        // accept.
        if (visitor instanceof PsiDbVisitor) {
            accept((PsiDbVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
    
    @Nullable
    @Override
    public PsiDbExpr getExpr() {
        // Returns only the first expression child. It returns null when the operand is absent, as
        // in incomplete input.
        return findChildByClass(PsiDbExpr.class);
    }
}
