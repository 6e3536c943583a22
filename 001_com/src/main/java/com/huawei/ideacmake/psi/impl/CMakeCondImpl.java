/*
 * PSI element over one AST node holding an if expression, any elseif expressions, an optional else
 * and endif, and if bodies. Each getter looks these up among the node's direct children on every
 * call, so nothing is cached and the result follows the current tree. Visitors reach it through
 * the two accept methods.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeCond;
import com.huawei.ideacmake.psi.CMakeElseExpr;
import com.huawei.ideacmake.psi.CMakeElseifExpr;
import com.huawei.ideacmake.psi.CMakeEndifExpr;
import com.huawei.ideacmake.psi.CMakeIfExpr;
import com.huawei.ideacmake.psi.CMakeIfbody;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeCondImpl extends ASTWrapperPsiElement implements CMakeCond {
    public CMakeCondImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Typed entry point, called by the generic accept below once the visitor is known to be a
     * CMake visitor.
     */
    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitCond(this);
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
    @NotNull
    public CMakeIfExpr getIfExpr() {
        // The if expression is looked up with getRequiredChildOfType rather than a nullable
        // lookup, matching the NotNull contract of this getter.
        return PsiTreeUtil.getRequiredChildOfType(this, CMakeIfExpr.class);
    }

    @Override
    @NotNull
    public List<CMakeElseifExpr> getElseifExprList() {
        // Direct children only, in source order; an if with no elseif gives an empty list, never
        // null.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeElseifExpr.class);
    }

    @Override
    @Nullable
    public CMakeElseExpr getElseExpr() {
        return this.findChildByClass(CMakeElseExpr.class);
    }

    @Override
    @Nullable
    public CMakeEndifExpr getEndifExpr() {
        return this.findChildByClass(CMakeEndifExpr.class);
    }

    @Override
    @NotNull
    public List<CMakeIfbody> getIfbodyList() {
        // Direct CMakeIfbody children in source order; an empty list when there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeIfbody.class);
    }
}
