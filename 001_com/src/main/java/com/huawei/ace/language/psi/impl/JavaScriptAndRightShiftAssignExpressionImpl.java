/*
 * PSI element for an AndRightShift assignment expression node: a JavaScriptExpressionImpl subclass
 * that overrides the typed visitor hook and exposes its operand expressions as one list.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAndRightShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptAndRightShiftAssignExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptAndRightShiftAssignExpression {
    public JavaScriptAndRightShiftAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Overrides the superclass typed hook so JavaScript visitors reach
     * visitAndRightShiftAssignExpression instead of the superclass's callback.
     */
    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAndRightShiftAssignExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Collects every direct child expression in source order; with two operands the left one is at
     * index 0 and the right at index 1, and an empty list, not null, comes back when none were
     * parsed.
     */
    @Override
    @NotNull
    public List<JavaScriptExpression> getExpressionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }
}
