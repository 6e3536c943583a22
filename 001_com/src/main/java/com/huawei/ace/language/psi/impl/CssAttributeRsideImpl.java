/*
 * Wraps the AST node of an attribute selector's right-hand side as a PSI element and dispatches
 * visitors to it, giving CSS visitors the typed callback and every other visitor the generic one.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssAttributeRside;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI implementation of the right side of a CSS attribute selector.
 *
 */
public class CssAttributeRsideImpl extends ASTWrapperPsiElement implements CssAttributeRside {
    public CssAttributeRsideImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitAttributeRside(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof check picks the typed visitAttributeRside callback, while a plain visitor
        // gets the inherited generic visit instead.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
