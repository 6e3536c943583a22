/*
 * Wraps an AST node as a ternary expression whose operands are returned together as one list.
 * Data-binding visitors are routed to visitTernaryExpr.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbTernaryExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PsiDbTernaryExprImpl extends PsiDbExprImpl implements PsiDbTernaryExpr {
    private static final long serialVersionUID = -1024387937281993139L;
    
    public PsiDbTernaryExprImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    @Override
    public void accept(@NotNull PsiDbVisitor visitor) {
        visitor.visitTernaryExpr(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // This is the two-level accept: the typed callback for data-binding visitors and generic
        // superclass handling for all others.
        if (visitor instanceof PsiDbVisitor) {
            accept((PsiDbVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
    
    @NotNull
    @Override
    public List<PsiDbExpr> getExprList() {
        // Collects the direct expression children in tree order and is never null. The list's size
        // depends on what the parser built, so check it before indexing into the list.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, PsiDbExpr.class);
    }
}
