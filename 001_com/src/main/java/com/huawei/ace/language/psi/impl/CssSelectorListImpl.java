/*
 * PSI element for a selector-list node, which dispatches CSS visitors and hands out the selector
 * it contains.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssSelector;
import com.huawei.ace.language.psi.CssSelectorList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CssSelectorListImpl extends ASTWrapperPsiElement implements CssSelectorList {
    public CssSelectorListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitSelectorList(this);
    }

    /**
     * Non-CSS visitors fall back to the generic element handling of the base class.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Takes the first direct CssSelector child; notNullChild rejects a missing one instead of
     * returning null, so callers need no null check.
     */
    @Override
    @NotNull
    public CssSelector getSelector() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, CssSelector.class));
    }
}
