/*
 * Represents a unary plus node in the PSI tree. It routes visitors to their unary-plus callback
 * and reads its operand straight from the node's children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptUnaryPlusExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI implementation of a unary plus expression: "+ Expression".
 */
public class JavaScriptUnaryPlusExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptUnaryPlusExpression {
    public JavaScriptUnaryPlusExpressionImpl(final @NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitUnaryPlusExpression(this);
    }

    @Override
    public void accept(final @NotNull PsiElementVisitor visitor) {
        // Only a JavaScriptVisitor declares visitUnaryPlusExpression, so only that kind of visitor
        // gets the specific callback. Any other visitor gets the inherited generic handling.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        }
        else {
            super.accept(visitor);
        }
    }

    @Override
    public @Nullable JavaScriptExpression getExpression() {
        // Takes the first direct child that is a JavaScriptExpression as the operand, and gives
        // null when the node has no such child.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
}
