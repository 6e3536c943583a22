/*
 * Wraps a selector's AST node as a PSI element that dispatches CSS visitors to visitSelector and
 * lists the simple selectors it is built from.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssSelector;
import com.huawei.ace.language.psi.CssSimpleSelector;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PSI implementation of a CSS selector.
 *
 */
public class CssSelectorImpl extends ASTWrapperPsiElement implements CssSelector {
    public CssSelectorImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitSelector(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Visitors that are not CSS visitors fall back to the generic element visit.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<CssSimpleSelector> getSimpleSelectorList() {
        // Collects only direct CssSimpleSelector children, in source order, so a selector with
        // none yields an empty list rather than null, as the @NotNull contract requires.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CssSimpleSelector.class);
    }
}
