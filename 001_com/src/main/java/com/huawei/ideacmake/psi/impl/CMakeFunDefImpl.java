/*
 * Wraps one AST node as the PSI element for a CMakeFunDef and exposes its CMakeFbegin,
 * CMakeFunbody and CMakeFend children. accept uses double dispatch: a CMakeVisitor is sent to
 * visitFunDef, and any other visitor goes to the generic base handling.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeFbegin;
import com.huawei.ideacmake.psi.CMakeFend;
import com.huawei.ideacmake.psi.CMakeFunDef;
import com.huawei.ideacmake.psi.CMakeFunbody;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeFunDefImpl extends ASTWrapperPsiElement implements CMakeFunDef {
    public CMakeFunDefImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitFunDef(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CMakeVisitor) {
            // The cast is safe because the instanceof check just above has passed.
            this.accept((CMakeVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public CMakeFbegin getFbegin() {
        // Only this begin child is declared non-null, so callers may use it without a check, while
        // the body and end getters can return null. Only direct children are searched, and the
        // first match wins.
        return this.findNotNullChildByClass(CMakeFbegin.class);
    }

    @Override
    @Nullable
    public CMakeFend getFend() {
        return this.findChildByClass(CMakeFend.class);
    }

    @Override
    @Nullable
    public CMakeFunbody getFunbody() {
        return this.findChildByClass(CMakeFunbody.class);
    }
}
