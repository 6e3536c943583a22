/*
 * PSI node for a void expression in the data-binding expression language. Data-binding visitors
 * are sent to visitVoidExpr, and any other visitor gets the base expression class's generic
 * handling.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.psi.PsiDbVisitor;
import com.huawei.deveco.res.databind.lang.psi.PsiDbVoidExpr;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class PsiDbVoidExprImpl extends PsiDbExprImpl implements PsiDbVoidExpr {

    private static final long serialVersionUID = -6365816121167905559L;

    public PsiDbVoidExprImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull PsiDbVisitor visitor) {
        visitor.visitVoidExpr(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Platform code passes generic visitors, so only a PsiDbVisitor gets the typed callback.
        if (visitor instanceof PsiDbVisitor) {
            accept((PsiDbVisitor) visitor);
        }
        else {
            super.accept(visitor);
        }
    }
}
