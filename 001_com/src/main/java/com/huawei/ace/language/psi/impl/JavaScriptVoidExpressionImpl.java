/*
 * Represents a void expression node. It dispatches visitors to visitVoidExpression and exposes the
 * operand that void is applied to.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptVoidExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI implementation of a void expression: "void Expression".
 */
public class JavaScriptVoidExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptVoidExpression {
    public JavaScriptVoidExpressionImpl(final @NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitVoidExpression(this);
    }

    @Override
    public void accept(final @NotNull PsiElementVisitor visitor) {
        // A JavaScriptVisitor gets the void-specific callback, while other visitors fall back to
        // the inherited accept.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        }
        else {
            super.accept(visitor);
        }
    }

    @Override
    public @Nullable JavaScriptExpression getExpression() {
        // Returns the first direct JavaScriptExpression child as the operand, or null when the
        // node holds none.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
}
