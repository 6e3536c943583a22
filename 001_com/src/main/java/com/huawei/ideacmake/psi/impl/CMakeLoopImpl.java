/*
 * Wraps the AST node of a CMakeLoop and exposes two sets of optional children, one for the for
 * form (begin, body, end) and one for the while form. All six getters are nullable and each looks
 * up its child on its own, so the class itself does not require a complete set. A caller learns
 * the loop form by checking which begin child is present. accept sends a CMakeVisitor to
 * visitLoop.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeForbegin;
import com.huawei.ideacmake.psi.CMakeForbody;
import com.huawei.ideacmake.psi.CMakeForend;
import com.huawei.ideacmake.psi.CMakeLoop;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.huawei.ideacmake.psi.CMakeWhilebegin;
import com.huawei.ideacmake.psi.CMakeWhilebody;
import com.huawei.ideacmake.psi.CMakeWhileend;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeLoopImpl extends ASTWrapperPsiElement implements CMakeLoop {
    public CMakeLoopImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitLoop(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CMakeVisitor) {
            // The cast is safe because of the instanceof check above. Other visitors get the base
            // class behaviour.
            this.accept((CMakeVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public CMakeForbegin getForbegin() {
        // findChildByClass returns the first direct child of the given type, or null when there is
        // none. A second child of the same type would not be reachable through this getter.
        return this.findChildByClass(CMakeForbegin.class);
    }

    @Override
    @Nullable
    public CMakeForbody getForbody() {
        return this.findChildByClass(CMakeForbody.class);
    }

    @Override
    @Nullable
    public CMakeForend getForend() {
        return this.findChildByClass(CMakeForend.class);
    }

    @Override
    @Nullable
    public CMakeWhilebegin getWhilebegin() {
        return this.findChildByClass(CMakeWhilebegin.class);
    }

    @Override
    @Nullable
    public CMakeWhilebody getWhilebody() {
        // Like every getter here, this can return null even when the while begin child exists, so
        // each part must be checked on its own.
        return this.findChildByClass(CMakeWhilebody.class);
    }

    @Override
    @Nullable
    public CMakeWhileend getWhileend() {
        return this.findChildByClass(CMakeWhileend.class);
    }
}
