/*
 * Wraps one parsed syntax-tree node as a PSI element that reports to visitPostIncrementExpression
 * on JavaScript visitors and exposes its operand expression. The generic accept narrows to the
 * typed overload when it can, and getExpression takes the first direct child that is a
 * JavaScriptExpression.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPostIncrementExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptPostIncrementExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptPostIncrementExpression {

    public JavaScriptPostIncrementExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitPostIncrementExpression(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Any visitor that is not a JavaScriptVisitor gets the superclass behaviour instead of the
        // typed callback.
        if (visitor instanceof JavaScriptVisitor)
            accept((JavaScriptVisitor)visitor);
        else 
            super.accept(visitor);
    }

    @Override
    @NotNull
    public JavaScriptExpression getExpression() {
        JavaScriptExpression javaScriptExpression;
        // Unlike the nullable pre-increment and pre-decrement getters, this one passes the lookup
        // through the inherited notNullChild helper to back its @NotNull return.
        javaScriptExpression = notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));

        return javaScriptExpression;
    }

}
