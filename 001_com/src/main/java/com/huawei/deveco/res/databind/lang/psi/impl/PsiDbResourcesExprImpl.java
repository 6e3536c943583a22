/*
 * Wraps an AST node as a resources expression whose optional parameter element is reached through
 * getResourceParameters. Data-binding visitors are routed to visitResourcesExpr.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.psi.PsiDbResourceParameters;
import com.huawei.deveco.res.databind.lang.psi.PsiDbResourcesExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDbResourcesExprImpl extends PsiDbExprImpl implements PsiDbResourcesExpr {
    private static final long serialVersionUID = 4717026246506639179L;
    
    public PsiDbResourcesExprImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    @Override
    public void accept(@NotNull PsiDbVisitor visitor) {
        visitor.visitResourcesExpr(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Checking the visitor type first keeps plain PsiElementVisitor walks working through the
        // superclass accept.
        if (visitor instanceof PsiDbVisitor) {
            accept((PsiDbVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
    
    @Nullable
    @Override
    public PsiDbResourceParameters getResourceParameters() {
        // Returns null when no parameter child exists, so callers must handle the form without
        // parameters. When the child is present, its getExpressionList gives the expressions
        // inside it.
        return findChildByClass(PsiDbResourceParameters.class);
    }
}
