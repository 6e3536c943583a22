/*
 * Method reference node that takes its visitor handling from PsiDbExprImpl and exposes the
 * expression before the colons.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbFunctionRefExpr;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A method reference (expr::name): the expression before the colons, then the method's name.
 */
public class PsiDbFunctionRefExprImpl extends PsiDbExprImpl implements PsiDbFunctionRefExpr {
    private static final long serialVersionUID = -7781625630192043187L;

    public PsiDbFunctionRefExprImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public PsiDbExpr getExpr() {
        // This returns the first child that is an expression, or null if there is none. The
        // method's name is a PsiDbId, not a PsiDbExpr, so it is never picked here.
        return findChildByClass(PsiDbExpr.class);
    }
}
