/*
 * Wraps the AST node of a CMakeIfExpr, whose only exposed child is its CMakeArguments. accept
 * sends a CMakeVisitor to visitIfExpr and any other visitor to the base class.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeArguments;
import com.huawei.ideacmake.psi.CMakeIfExpr;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeIfExprImpl extends ASTWrapperPsiElement implements CMakeIfExpr {
    public CMakeIfExprImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitIfExpr(this);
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
        // Returns the first direct CMakeArguments child, or null when there is none, so callers
        // must check before reading arguments.
        return this.findChildByClass(CMakeArguments.class);
    }
}
