/*
 * Wraps an AST node as a parenthesized data-binding expression. Data-binding visitors are routed
 * to visitParenExpr, and getExpr returns the enclosed expression.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbParenExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDbParenExprImpl extends PsiDbExprImpl implements PsiDbParenExpr {
    private static final long serialVersionUID = -1970894061473433333L;
    
    public PsiDbParenExprImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    @Override
    public void accept(@NotNull PsiDbVisitor visitor) {
        visitor.visitParenExpr(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A data-binding visitor gets the specific callback, while any other visitor falls back to
        // the base class's generic handling.
        if (visitor instanceof PsiDbVisitor) {
            accept((PsiDbVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
    
    @Nullable
    @Override
    public PsiDbExpr getExpr() {
        // Returns the first direct expression child, or null when the parentheses hold none, as in
        // incomplete input.
        return findChildByClass(PsiDbExpr.class);
    }
}
