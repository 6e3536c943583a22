/*
 * PSI element for a Forbody node, whose content is read straight off the node's direct children
 * and split by kind into CMakeCmd, CMakeCond, CMakeFunDef, CMakeLoop and CMakeMacroDef lists. Each
 * getter returns one kind in source order, so the interleaving between kinds is lost; a caller
 * that needs the full order must walk the children itself. Visitors enter through accept.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeCmd;
import com.huawei.ideacmake.psi.CMakeCond;
import com.huawei.ideacmake.psi.CMakeForbody;
import com.huawei.ideacmake.psi.CMakeFunDef;
import com.huawei.ideacmake.psi.CMakeLoop;
import com.huawei.ideacmake.psi.CMakeMacroDef;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CMakeForbodyImpl extends ASTWrapperPsiElement implements CMakeForbody {
    public CMakeForbodyImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitForbody(this);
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
    public List<CMakeCmd> getCmdList() {
        // Each list getter scans only direct children: commands nested inside a Cond or loop child
        // are not included, and an absent kind gives an empty list.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeCmd.class);
    }

    @Override
    @NotNull
    public List<CMakeCond> getCondList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeCond.class);
    }

    @Override
    @NotNull
    public List<CMakeFunDef> getFunDefList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeFunDef.class);
    }

    @Override
    @NotNull
    public List<CMakeLoop> getLoopList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeLoop.class);
    }

    @Override
    @NotNull
    public List<CMakeMacroDef> getMacroDefList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeMacroDef.class);
    }
}
