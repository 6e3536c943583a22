/*
 * PSI element for a subtraction expression. It dispatches typed visitors to
 * visitSubtractExpression and lists its operands from the syntax tree.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptSubtractExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptSubtractExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptSubtractExpression {
    public JavaScriptSubtractExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitSubtractExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Splits dispatch between the language visitor and generic platform visitors, so both can
        // walk through a subtraction.
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<JavaScriptExpression> getExpressionList() {
        // Returns direct children only. Because a - b - c nests to the left, the list is a nested
        // subtraction and then c.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }
}
