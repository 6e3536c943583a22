/*
 * PSI wrapper for an UnquotedArgumentContainer node with no child accessors. Its accept overloads
 * route a CMakeVisitor to visitUnquotedArgumentContainer and any other visitor to the base element
 * handling.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeUnquotedArgumentContainer;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CMakeUnquotedArgumentContainerImpl extends ASTWrapperPsiElement implements CMakeUnquotedArgumentContainer {
    /**
     * The wrapped node is the only state; nothing else is stored.
     */
    public CMakeUnquotedArgumentContainerImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitUnquotedArgumentContainer(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Type check picks the typed callback for CMake visitors and keeps generic visitors
        // working.
        if (visitor instanceof CMakeVisitor) {
            this.accept((CMakeVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }
}
