/*
 * Wraps a parsed Macrobody syntax node as a PSI element so IDE code can walk and query the CMake
 * tree. Visitors enter through accept, which sends a CMakeVisitor to its typed visitMacrobody
 * callback and any other visitor to the base PSI handling. Each list getter scans only this node's
 * direct children and keeps those of one element type, so statements nested inside a child loop or
 * condition are not returned here.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeCmd;
import com.huawei.ideacmake.psi.CMakeCond;
import com.huawei.ideacmake.psi.CMakeFunDef;
import com.huawei.ideacmake.psi.CMakeLoop;
import com.huawei.ideacmake.psi.CMakeMacroDef;
import com.huawei.ideacmake.psi.CMakeMacrobody;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CMakeMacrobodyImpl extends ASTWrapperPsiElement implements CMakeMacrobody {
    /**
     * The element keeps no state of its own; every query reads the wrapped AST node.
     */
    public CMakeMacrobodyImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitMacrobody(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Routing on the visitor type lets CMake-aware visitors get the typed callback while
        // generic platform visitors still see the ordinary element behavior.
        if (visitor instanceof CMakeVisitor) {
            this.accept((CMakeVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<CMakeCmd> getCmdList() {
        // Returns direct children in source order and an empty list, not null, when the body holds
        // no commands.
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
        // Macro definitions nested one level deeper, inside a child command or loop, are not
        // included.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeMacroDef.class);
    }
}
