/*
 * Gives a yield expression node its visitor dispatch and access to the expression it holds. A
 * JavaScript visitor is routed to its yield-specific callback, and other visitors go to the parent
 * class.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptYieldExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptYieldExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptYieldExpression {
    public JavaScriptYieldExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitYieldExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Nullable
    public JavaScriptExpression getExpression() {
        // Returns the first expression-typed direct child, and null when there is none.
        return PsiTreeUtil.getChildOfType(this,JavaScriptExpression.class);
    }

}
