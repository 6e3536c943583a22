/*
 * Wraps an attribute selector's AST node as a PSI element that dispatches CSS visitors to
 * visitAttributeSelector and exposes its right-hand side through a child lookup.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssAttributeRside;
import com.huawei.ace.language.psi.CssAttributeSelector;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI implementation of a CSS attribute selector.
 *
 */
public class CssAttributeSelectorImpl extends ASTWrapperPsiElement implements CssAttributeSelector {
    public CssAttributeSelectorImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitAttributeSelector(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only a CssVisitor reaches the typed callback, and CssVisitor's default for it still
        // passes through visitPsiElement to visitElement, so a CSS visitor that does not override
        // it is handled like any other element.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public CssAttributeRside getAttributeRside() {
        // Scans direct children only and returns the first CssAttributeRside found, or null when
        // the selector has none.
        return findChildByClass(CssAttributeRside.class);
    }
}
