/*
 * Provides the PSI element for a primary-expression node, built on JavaScriptNamedElementImpl,
 * that reports to visitPrimaryExpression. It exposes four child lookups: arrow function, async
 * arrow function, identifier name and literal. Each getter runs its own scan of direct children
 * and returns the first match or null, so a caller must null-check each one to learn which form is
 * present.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncArrowFunction;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptPrimaryExpressionImpl extends JavaScriptNamedElementImpl implements JavaScriptPrimaryExpression {

    public JavaScriptPrimaryExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    /**
     * Called directly for arguments typed as JavaScriptVisitor, and also reached from the generic
     * accept below once its instanceof check passes.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitPrimaryExpression(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof guard makes the cast unable to fail, and other visitors fall through to
        // the superclass.
        if (visitor instanceof JavaScriptVisitor)
            accept((JavaScriptVisitor)visitor);
        else
            super.accept(visitor);
    }
    
    @Override
    @Nullable
    public JavaScriptArrowFunction getArrowFunction() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptArrowFunction.class);
    }
    
    @Override
    @Nullable
    public JavaScriptAsyncArrowFunction getAsyncArrowFunction() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAsyncArrowFunction.class);
    }
    
    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        // Only direct children count, so an identifier nested inside the arrow function or literal
        // is not returned here.
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
    }
    
    @Override
    @Nullable
    public JavaScriptLiteral getLiteral() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptLiteral.class);
    }

}
