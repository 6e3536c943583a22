/*
 * PSI wrapper for a Mbegin syntax node that exposes its argument list. A CMakeVisitor passed to
 * accept reaches visitMbegin; any other visitor gets the base element handling.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeArguments;
import com.huawei.ideacmake.psi.CMakeMbegin;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeMbeginImpl extends ASTWrapperPsiElement implements CMakeMbegin {

    public CMakeMbeginImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitMbegin(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof check keeps non-CMake visitors working through the superclass.
        if (visitor instanceof CMakeVisitor) {
            this.accept((CMakeVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public CMakeArguments getArguments() {
        // Looks only at direct children and returns the first CMakeArguments found, or null when
        // the node has no argument list.
        return this.findChildByClass(CMakeArguments.class);
    }
}
