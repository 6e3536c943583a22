/*
 * Base of the expression nodes. The platform's accept is routed to visitExpr when the visitor is a
 * PsiDbVisitor, and to the ordinary element visit otherwise.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.DataBindPsiElement;
import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * What the expressions of the data-binding language share: a visit as an expression.
 */
public class PsiDbExprImpl extends DataBindPsiElement implements PsiDbExpr {
    private static final long serialVersionUID = 4316508473120145238L;

    public PsiDbExprImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * In this class the node is visited only through visitExpr, so a visitor's more specific
     * methods, such as visitRefExpr, are not reached from here.
     */
    public void accept(@NotNull PsiDbVisitor visitor) {
        visitor.visitExpr(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof PsiDbVisitor) {
            accept((PsiDbVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
