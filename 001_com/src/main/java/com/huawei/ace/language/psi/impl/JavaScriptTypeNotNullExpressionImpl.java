/*
 * An expression node that holds one operand and promises it is present. It reads that operand from
 * its first direct JavaScriptExpression child and routes JavaScriptVisitor instances to
 * visitTypeNotNullExpression.
 */
package com.huawei.ace.language.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptTypeNotNullExpressionImpl extends com.huawei.ace.language.psi.impl.JavaScriptExpressionImpl implements com.huawei.ace.language.psi.JavaScriptTypeNotNullExpression {

    public JavaScriptTypeNotNullExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull com.huawei.ace.language.psi.JavaScriptVisitor visitor) {
        visitor.visitTypeNotNullExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Other visitors fall through to the inherited accept, so generic tree walks still reach
        // this node.
        if (visitor instanceof com.huawei.ace.language.psi.JavaScriptVisitor) {
            this.accept((com.huawei.ace.language.psi.JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @NotNull
    public com.huawei.ace.language.psi.JavaScriptExpression getExpression() {
        // The first expression child is passed through the inherited notNullChild, which backs the
        // @NotNull promise. This differs from the unary expression nodes, whose getters simply
        // return null when there is no operand.
        return this.notNullChild(PsiTreeUtil.getChildOfType(this, com.huawei.ace.language.psi.JavaScriptExpression.class));
    }
}
