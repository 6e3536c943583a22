/*
 * Wraps a selector list's AST node as a PSI element that dispatches CSS visitors to
 * visitSelectorList and returns the first selector among its direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssSelector;
import com.huawei.ace.language.psi.CssSelectorList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI implementation of a CSS selector list.
 *
 */
public class CssSelectorListImpl extends ASTWrapperPsiElement implements CssSelectorList {
    public CssSelectorListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitSelectorList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public CssSelector getSelector() {
        // Unlike findChildByClass, this lookup is not meant to yield null: the list is expected to
        // hold at least one CssSelector child, and only the first one is returned.
        CssSelector selector = findNotNullChildByClass(CssSelector.class);
        return selector;
    }
}
