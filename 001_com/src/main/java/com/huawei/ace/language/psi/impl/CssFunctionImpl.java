/*
 * PSI element for a parsed CSS function node that wraps its AST node and exposes its term list
 * child. Visitors reach it by double dispatch: a CssVisitor gets the specific visitFunction
 * callback, while any other PsiElementVisitor falls back to the inherited generic visit.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssFunction;
import com.huawei.ace.language.psi.CssTermList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CssFunctionImpl extends ASTWrapperPsiElement implements CssFunction {
    public CssFunctionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitFunction(this);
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
    @NotNull
    public CssTermList getTermList() {
        // Unlike the nullable getters on sibling elements, the first direct CssTermList child is
        // passed through notNullChild to back the @NotNull contract.
        return notNullChild(PsiTreeUtil.getChildOfType(this, CssTermList.class));
    }
}
