package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.DataBindPsiElement;
import com.huawei.deveco.res.databind.lang.psi.PsiDbId;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * The identifier of a reference or method reference: its one token.
 */
public class PsiDbIdImpl extends DataBindPsiElement implements PsiDbId {
    private static final long serialVersionUID = 2914530871716905113L;

    public PsiDbIdImpl(@NotNull ASTNode node) {
        super(node);
    }
}
