/*
 * Wraps an AST node as a type-argument list and returns its type children as a list. Data-binding
 * visitors are routed to visitTypeArguments.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.DataBindPsiElement;
import com.huawei.deveco.res.databind.lang.psi.PsiDbType;
import com.huawei.deveco.res.databind.lang.psi.PsiDbTypeArguments;
import com.huawei.deveco.res.databind.lang.psi.PsiDbVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PsiDbTypeArgumentsImpl extends DataBindPsiElement implements PsiDbTypeArguments {
    private static final long serialVersionUID = -8765174555160302128L;
    
    public PsiDbTypeArgumentsImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    public void accept(@NotNull PsiDbVisitor visitor) {
        visitor.visitTypeArguments(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Visitors outside the data-binding hierarchy fall back to the superclass accept, so
        // generic tree traversal still works.
        if (visitor instanceof PsiDbVisitor) {
            accept((PsiDbVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
    
    @NotNull
    @Override
    public List<PsiDbType> getTypeList() {
        // Returns only direct PsiDbType children, in source order, so deeper descendants are not
        // included. An empty list comes back when there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, PsiDbType.class);
    }
}
