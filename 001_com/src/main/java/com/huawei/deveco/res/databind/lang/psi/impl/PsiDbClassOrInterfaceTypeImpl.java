package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.DataBindPsiElement;
import com.huawei.deveco.res.databind.lang.psi.PsiDbClassOrInterfaceType;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * A class or interface type: its dotted name with the type arguments of its parts.
 */
public class PsiDbClassOrInterfaceTypeImpl extends DataBindPsiElement implements PsiDbClassOrInterfaceType {
    private static final long serialVersionUID = -4412735086130570625L;

    public PsiDbClassOrInterfaceTypeImpl(@NotNull ASTNode node) {
        super(node);
    }
}
