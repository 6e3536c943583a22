/*
 * Node of an argument list that collects its expression children.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.DataBindPsiElement;
import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbExpressionList;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The arguments of a call or of a resource reference.
 */
public class PsiDbExpressionListImpl extends DataBindPsiElement implements PsiDbExpressionList {
    private static final long serialVersionUID = 6180259823447150734L;

    public PsiDbExpressionListImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public List<PsiDbExpr> getExprList() {
        // Only direct children that are PsiDbExpr are returned, in source order. Commas and other
        // tokens are skipped, and a list with no arguments gives an empty list.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, PsiDbExpr.class);
    }
}
