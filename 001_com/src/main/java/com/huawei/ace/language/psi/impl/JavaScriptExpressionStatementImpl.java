/*
 * Wraps a statement made of one expression, gives typed access to that expression, and routes
 * language-aware visitors to visitExpressionStatement.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptExpressionStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptExpressionStatement {

    public JavaScriptExpressionStatementImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitExpressionStatement(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @NotNull
    @Override
    public JavaScriptExpression getExpression() {
        // The first direct JavaScriptExpression child is passed through the inherited notNullChild
        // helper, which stands behind the @NotNull return, so callers use the result without a
        // null check.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
    }
}
