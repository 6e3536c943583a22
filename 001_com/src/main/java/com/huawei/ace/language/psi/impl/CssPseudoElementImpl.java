/*
 * PSI element for a pseudo-element node with an optional nested selector list child. Dispatch
 * mirrors the other CSS elements: a CssVisitor reaches visitPseudoElement, and any other visitor
 * takes the inherited path.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssPseudoElement;
import com.huawei.ace.language.psi.CssSelectorList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssPseudoElementImpl extends ASTWrapperPsiElement implements CssPseudoElement {
    public CssPseudoElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitPseudoElement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public CssSelectorList getSelectorList() {
        // Returns the first direct CssSelectorList child, or null when the pseudo-element has
        // none, so callers must check before use.
        return PsiTreeUtil.getChildOfType(this, CssSelectorList.class);
    }
}
