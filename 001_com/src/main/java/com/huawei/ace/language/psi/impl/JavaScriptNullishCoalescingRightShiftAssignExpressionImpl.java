/*
 * PSI node for the compound assignment form named by this class. JavaScriptVisitor instances are
 * dispatched to visitNullishCoalescingRightShiftAssignExpression, and the operand expressions are
 * exposed as one list. The code does not separate target from value, so callers take them by
 * position.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptNullishCoalescingRightShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptNullishCoalescingRightShiftAssignExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptNullishCoalescingRightShiftAssignExpression {

    public JavaScriptNullishCoalescingRightShiftAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitNullishCoalescingRightShiftAssignExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @NotNull
    public List<JavaScriptExpression> getExpressionList() {
        // Returns direct expression children in document order, so index 0 is the leftmost one.
        // Sub-expressions nested inside those operands are not included. The list is empty, not
        // null, when there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }
}
