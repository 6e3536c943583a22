/*
 * PSI wrapper for a Mend syntax node that exposes its argument list. The accept overloads send a
 * CMakeVisitor to visitMend and leave other visitors to the base element.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeArguments;
import com.huawei.ideacmake.psi.CMakeMend;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeMendImpl extends ASTWrapperPsiElement implements CMakeMend {
    public CMakeMendImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitMend(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Without this check, generic visitors would miss the base element handling.
        if (visitor instanceof CMakeVisitor) {
            this.accept((CMakeVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public CMakeArguments getArguments() {
        // Returns the first direct CMakeArguments child, or null when none was parsed under this
        // node.
        return this.findChildByClass(CMakeArguments.class);
    }
}
