/*
 * Shared base for expression elements. Being abstract, it is never created directly, only through
 * concrete expression kinds. Its accept routes language-aware visitors to visitExpression unless a
 * subclass overrides that dispatch.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public abstract class JavaScriptExpressionImpl extends JavaScriptPsiElementImpl implements JavaScriptExpression {

    public JavaScriptExpressionImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitExpression(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // Visitors that are not JavaScriptVisitor instances fall through to the superclass
        // handling.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }
}
