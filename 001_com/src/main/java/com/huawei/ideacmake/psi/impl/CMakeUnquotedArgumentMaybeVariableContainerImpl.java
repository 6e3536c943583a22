/*
 * PSI wrapper for an UnquotedArgumentMaybeVariableContainer node that adds only visitor dispatch.
 * A CMakeVisitor reaches visitUnquotedArgumentMaybeVariableContainer; every other visitor gets the
 * base element behavior.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeUnquotedArgumentMaybeVariableContainer;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CMakeUnquotedArgumentMaybeVariableContainerImpl extends ASTWrapperPsiElement implements CMakeUnquotedArgumentMaybeVariableContainer {
    /**
     * The class holds no fields; all data comes from the wrapped AST node.
     */
    public CMakeUnquotedArgumentMaybeVariableContainerImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitUnquotedArgumentMaybeVariableContainer(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Routing on the visitor type lets generic platform visitors keep the superclass handling.
        if (visitor instanceof CMakeVisitor) {
            this.accept((CMakeVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }
}
