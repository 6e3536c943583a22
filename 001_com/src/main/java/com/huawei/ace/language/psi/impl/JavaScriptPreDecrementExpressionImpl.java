/*
 * Represents a parsed node as a PSI element whose visitor callback is visitPreDecrementExpression
 * and whose operand is looked up among its direct children. accept(PsiElementVisitor) sends
 * JavaScript visitors to the typed overload and every other visitor to the superclass.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPreDecrementExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptPreDecrementExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptPreDecrementExpression {

    public JavaScriptPreDecrementExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitPreDecrementExpression(this);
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
        // Returns the first direct JavaScriptExpression child in source order, or null when there
        // is none. Grandchildren are not searched, so callers must handle null.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
    
}
