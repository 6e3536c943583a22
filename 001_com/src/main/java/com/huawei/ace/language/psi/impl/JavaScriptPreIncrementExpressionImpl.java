/*
 * Gives a parsed node a PSI element that reports to visitPreIncrementExpression and exposes an
 * optional operand expression. JavaScript visitors are routed to the typed overload after an
 * instanceof check, and all other visitors go to the superclass accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPreIncrementExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptPreIncrementExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptPreIncrementExpression {

    public JavaScriptPreIncrementExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitPreIncrementExpression(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor)
            accept((JavaScriptVisitor)visitor);
        else 
            super.accept(visitor);
    }
    
    @Override
    @Nullable
    public JavaScriptExpression getExpression() {
        // Scans only one level down and returns the first JavaScriptExpression found. If two
        // direct expression children existed, the second would never be returned, and a node with
        // none yields null.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }

}
