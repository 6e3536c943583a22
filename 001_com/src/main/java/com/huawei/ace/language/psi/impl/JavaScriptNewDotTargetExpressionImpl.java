/*
 * Adds visitor dispatch to an expression node: a JavaScriptVisitor receives
 * visitNewDotTargetExpression, and any other visitor gets the accept inherited from
 * JavaScriptExpressionImpl.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptNewDotTargetExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptNewDotTargetExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptNewDotTargetExpression {

    public JavaScriptNewDotTargetExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitNewDotTargetExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The framework can call this overload with any visitor, so the method has to test the
        // visitor's type itself before choosing the typed callback.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }
}
