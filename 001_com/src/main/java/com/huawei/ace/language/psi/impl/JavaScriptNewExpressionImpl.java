/*
 * PSI node for a JavaScript `new` expression in the IntelliJ tree. JavaScriptVisitor instances are
 * routed to visitNewExpression, and the node exposes its callee expression and its argument list.
 * Both getters search the node's own direct children on every call, so they reflect the current
 * tree and keep no cached state.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptNewExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptNewExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptNewExpression {
    public JavaScriptNewExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitNewExpression(this);
    }

    /**
     * Visitors that are not JavaScriptVisitor instances fall back to the superclass handling, so
     * generic platform visitors still work on this node.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public JavaScriptArgumentList getArgumentList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptArgumentList.class);
    }

    @Override
    @Nullable
    public JavaScriptExpression getExpression() {
        // Only direct children are checked, so expressions nested inside the argument list are
        // never candidates here; the result is null when no direct child matches.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
}
