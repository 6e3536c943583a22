/*
 * PSI element for an else expression over one AST node; its only content is an optional argument
 * list found among the node's direct children, and visitors reach it through accept.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeArguments;
import com.huawei.ideacmake.psi.CMakeElseExpr;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeElseExprImpl extends ASTWrapperPsiElement implements CMakeElseExpr {
    public CMakeElseExprImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitElseExpr(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CMakeVisitor) {
            this.accept((CMakeVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public CMakeArguments getArguments() {
        // First direct CMakeArguments child, or null when the else carries no arguments.
        return this.findChildByClass(CMakeArguments.class);
    }
}
