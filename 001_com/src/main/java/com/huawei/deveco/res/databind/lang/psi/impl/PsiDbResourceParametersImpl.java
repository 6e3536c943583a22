/*
 * Wraps an AST node holding the parameter part of a resources expression. Data-binding visitors
 * are routed to visitResourceParameters, and the element exposes its required expression list.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.DataBindPsiElement;
import com.huawei.deveco.res.databind.lang.psi.PsiDbExpressionList;
import com.huawei.deveco.res.databind.lang.psi.PsiDbResourceParameters;
import com.huawei.deveco.res.databind.lang.psi.PsiDbVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class PsiDbResourceParametersImpl extends DataBindPsiElement implements PsiDbResourceParameters {
    private static final long serialVersionUID = -6711693488094035464L;
    
    public PsiDbResourceParametersImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    public void accept(@NotNull PsiDbVisitor visitor) {
        visitor.visitResourceParameters(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // This follows the same dispatch as the other elements: the specific callback for a
        // data-binding visitor and the base-class behavior for any other.
        if (visitor instanceof PsiDbVisitor) {
            accept((PsiDbVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
    
    @NotNull
    @Override
    public PsiDbExpressionList getExpressionList() {
        // The expression list is treated as mandatory; if the tree lacks it, this lookup fails
        // instead of returning null.
        return findNotNullChildByClass(PsiDbExpressionList.class);
    }
}
