/*
 * PSI element for a media feature node that exposes all number items among its direct children. A
 * CssVisitor is routed to visitMediaFeature, and other visitors get the inherited default visit.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssMediaFeature;
import com.huawei.ace.language.psi.CssNumberItem;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CssMediaFeatureImpl extends ASTWrapperPsiElement implements CssMediaFeature {
    public CssMediaFeatureImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitMediaFeature(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof check lets language-specific visitors receive the typed callback without
        // breaking generic platform visitors.
        if (visitor instanceof CssVisitor) {
            this.accept((CssVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @NotNull
    public List<CssNumberItem> getNumberItemList() {
        // Collects direct children only, in tree order. With no number items the result is an
        // empty list, not null.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CssNumberItem.class);
    }
}
