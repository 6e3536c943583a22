/*
 * Wraps the AST node of a selector suffix as a PSI element and exposes its parts by type. Visitors
 * are dispatched as in the other CSS elements. Each getter scans the direct children on its own
 * and returns the first match of its type, so several getters may return null for the same suffix.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssAttributeSelector;
import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssCssSelectorSuffix;
import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.CssPseudoClass;
import com.huawei.ace.language.psi.CssPseudoElement;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI implementation of a CSS selector suffix.
 *
 */
public class CssCssSelectorSuffixImpl extends ASTWrapperPsiElement implements CssCssSelectorSuffix {
    public CssCssSelectorSuffixImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitCssSelectorSuffix(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // CSS visitors get visitCssSelectorSuffix, while any other visitor takes the inherited
        // generic path.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public CssAttributeSelector getAttributeSelector() {
        // Returns null when no direct child is an attribute selector, and nested descendants are
        // not searched.
        return findChildByClass(CssAttributeSelector.class);
    }

    @Override
    @Nullable
    public CssClassSelector getClassSelector() {
        return findChildByClass(CssClassSelector.class);
    }

    @Override
    @Nullable
    public CssIdSelector getIdSelector() {
        return findChildByClass(CssIdSelector.class);
    }

    @Override
    @Nullable
    public CssPseudoClass getPseudoClass() {
        return findChildByClass(CssPseudoClass.class);
    }

    @Override
    @Nullable
    public CssPseudoElement getPseudoElement() {
        return findChildByClass(CssPseudoElement.class);
    }
}
