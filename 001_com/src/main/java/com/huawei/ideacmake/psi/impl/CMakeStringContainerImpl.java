/*
 * PSI wrapper for a string container node that holds brace children and a quoted-argument
 * container. Visitor dispatch sends a CMakeVisitor to visitCmakeStringContainer and other visitors
 * to the base element. Both accessors read only direct children of the wrapped node.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeBrace;
import com.huawei.ideacmake.psi.CMakeQuotedArgumentContainer;
import com.huawei.ideacmake.psi.CMakeStringContainer;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CMakeStringContainerImpl extends ASTWrapperPsiElement implements CMakeStringContainer {
    public CMakeStringContainerImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        // The callback name here is spelled visitCmakeStringContainer, unlike the other visit
        // methods, so overrides in a visitor must use this exact name.
        visitor.visitCmakeStringContainer(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Non-CMake visitors take the superclass path so platform traversal still works.
        if (visitor instanceof CMakeVisitor) {
            this.accept((CMakeVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<CMakeBrace> getBraceList() {
        // Braces are returned in source order; an empty list comes back when there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeBrace.class);
    }

    @Override
    @NotNull
    public CMakeQuotedArgumentContainer getQuotedArgumentContainer() {
        // Only the first direct child of this type is returned; deeper descendants are not
        // searched.
        return findChildByClass(CMakeQuotedArgumentContainer.class);
    }
}
