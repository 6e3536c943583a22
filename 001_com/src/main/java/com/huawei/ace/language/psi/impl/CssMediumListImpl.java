/*
 * Wraps a parsed AST node as the medium-list PSI element, sends visitors to visitMediumList, and
 * exposes the media queries directly under it.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssMediaQuery;
import com.huawei.ace.language.psi.CssMediumList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CssMediumListImpl extends ASTWrapperPsiElement implements CssMediumList {
    public CssMediumListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitMediumList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A CssVisitor gets visitMediumList, and any other visitor takes the inherited generic
        // path.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<CssMediaQuery> getMediaQueryList() {
        // This collects only direct CssMediaQuery children, in tree order. With no such children
        // it returns an empty list rather than null, and deeper descendants are never included.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CssMediaQuery.class);
    }
}
