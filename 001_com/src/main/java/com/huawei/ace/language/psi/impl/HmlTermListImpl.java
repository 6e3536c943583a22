/*
 * Wraps a syntax-tree node for a term list, sends Hml visitors to their term-list hook and returns
 * its child colour-stop parameters and property values as lists.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlColorStopPara;
import com.huawei.ace.language.psi.HmlPropertyValue;
import com.huawei.ace.language.psi.HmlTermList;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HmlTermListImpl extends ASTWrapperPsiElement implements HmlTermList {
    public HmlTermListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        visitor.visitTermList(this);
    }

    /**
     * Visitors that are not Hml visitors get the platform's generic handling, so general tree
     * walkers still reach this element.
     */
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof HmlVisitor) {
            this.accept((HmlVisitor) visitor);
        } else {
            super.accept(visitor);
        }

    }

    @NotNull
    public List<HmlColorStopPara> getColorStopParaList() {
        // Only direct children are collected, in source order; the list is empty when none match.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, HmlColorStopPara.class);
    }

    @NotNull
    public List<HmlPropertyValue> getPropertyValueList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, HmlPropertyValue.class);
    }
}
