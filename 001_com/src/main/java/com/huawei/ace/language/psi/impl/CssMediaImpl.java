/*
 * Wraps a parsed AST node as the media-rule PSI element, sends visitors to visitMedia, and exposes
 * its medium list read from the tree.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssMedia;
import com.huawei.ace.language.psi.CssMediumList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssMediaImpl extends ASTWrapperPsiElement implements CssMedia {
    public CssMediaImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitMedia(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A CssVisitor gets visitMedia, and any other visitor takes the inherited generic path.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public CssMediumList getMediumList() {
        // This checks only direct children and returns the first CssMediumList it finds, or null
        // when none is present, so callers must handle null.
        return PsiTreeUtil.getChildOfType(this, CssMediumList.class);
    }
}
