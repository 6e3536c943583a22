/*
 * Wraps one AST node as the PSI element for an instanceof expression; its only behaviour is
 * sending visitors to the matching callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlInstanceofExpression;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class HmlInstanceofExpressionImpl extends ASTWrapperPsiElement implements HmlInstanceofExpression {
    public HmlInstanceofExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        visitor.visitInstanceofExpression(this);
    }

    /**
     * An HmlVisitor is cast and given visitInstanceofExpression; every other visitor is handed to
     * the inherited accept, which treats this as an ordinary element.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof HmlVisitor) {
            accept((HmlVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
