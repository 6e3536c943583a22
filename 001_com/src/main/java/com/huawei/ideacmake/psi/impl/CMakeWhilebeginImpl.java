/*
 * PSI wrapper for a Whilebegin syntax node that exposes its argument list. The accept overloads
 * send a CMakeVisitor to visitWhilebegin and leave other visitors to the base element.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeArguments;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.huawei.ideacmake.psi.CMakeWhilebegin;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeWhilebeginImpl extends ASTWrapperPsiElement implements CMakeWhilebegin {

    public CMakeWhilebeginImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitWhilebegin(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Non-CMake visitors fall through to the superclass so generic traversal is unaffected.
        if (visitor instanceof CMakeVisitor) {
            this.accept((CMakeVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public CMakeArguments getArguments() {
        // Searches direct children only and returns the first CMakeArguments, or null when this
        // node has no parsed argument list.
        return this.findChildByClass(CMakeArguments.class);
    }
}
