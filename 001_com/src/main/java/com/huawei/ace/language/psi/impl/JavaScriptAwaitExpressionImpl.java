/*
 * PSI node for an await expression. It sends JavaScriptVisitor instances to visitAwaitExpression
 * and exposes the awaited operand as its first direct expression child.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAwaitExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptAwaitExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptAwaitExpression {
    public JavaScriptAwaitExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAwaitExpression(this);
    }

    /**
     * Visitors of any other kind fall back to the accept inherited from JavaScriptExpressionImpl.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public JavaScriptExpression getExpression() {
        // Searches direct children only and returns the first JavaScriptExpression. It returns
        // null when no such child exists, so callers must check before using the operand.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
}
