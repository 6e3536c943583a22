/*
 * Wraps one AST node as the PSI element for a divide expression; its only behaviour is sending
 * visitors to the matching callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlDivideExpression;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class HmlDivideExpressionImpl extends ASTWrapperPsiElement implements HmlDivideExpression {
    public HmlDivideExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        visitor.visitDivideExpression(this);
    }

    /**
     * An HmlVisitor is cast and given visitDivideExpression; every other visitor is handed to the
     * inherited accept, which treats this as an ordinary element.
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
