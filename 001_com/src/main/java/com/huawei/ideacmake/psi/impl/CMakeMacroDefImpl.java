/*
 * Wraps the AST node of a CMakeMacroDef and gives access to its CMakeMbegin, CMakeMacrobody and
 * CMakeMend children. It mirrors the function definition element, with accept sending a
 * CMakeVisitor to visitMacroDef.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeMacroDef;
import com.huawei.ideacmake.psi.CMakeMacrobody;
import com.huawei.ideacmake.psi.CMakeMbegin;
import com.huawei.ideacmake.psi.CMakeMend;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeMacroDefImpl extends ASTWrapperPsiElement implements CMakeMacroDef {
    public CMakeMacroDefImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitMacroDef(this);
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
    public CMakeMacrobody getMacrobody() {
        // Returns null when the node has no CMakeMacrobody child, so callers check it before
        // reading any statements.
        return this.findChildByClass(CMakeMacrobody.class);
    }

    @Override
    @NotNull
    public CMakeMbegin getMbegin() {
        // Only this begin child is declared non-null, so code can read it without a null check.
        // The body and end getters may still return null.
        return this.findNotNullChildByClass(CMakeMbegin.class);
    }

    @Override
    @Nullable
    public CMakeMend getMend() {
        return this.findChildByClass(CMakeMend.class);
    }
}
