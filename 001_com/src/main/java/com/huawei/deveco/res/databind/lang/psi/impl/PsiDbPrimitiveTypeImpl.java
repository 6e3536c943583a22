/*
 * Wraps an AST node as a primitive-type element of the data-binding language. It has no child
 * accessors and only adds visitor routing to visitPrimitiveType.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.DataBindPsiElement;
import com.huawei.deveco.res.databind.lang.psi.PsiDbPrimitiveType;
import com.huawei.deveco.res.databind.lang.psi.PsiDbVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class PsiDbPrimitiveTypeImpl extends DataBindPsiElement implements PsiDbPrimitiveType {
    private static final long serialVersionUID = -5584013819290252368L;
    
    public PsiDbPrimitiveTypeImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    public void accept(@NotNull PsiDbVisitor visitor) {
        visitor.visitPrimitiveType(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Other visitors are passed to the base element's accept, so generic IntelliJ tree walks
        // still reach this node.
        if (visitor instanceof PsiDbVisitor) {
            accept((PsiDbVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
