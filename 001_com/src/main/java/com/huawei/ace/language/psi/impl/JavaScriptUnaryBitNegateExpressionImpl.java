/*
 * An expression node that wraps one optional operand, read from its first direct
 * JavaScriptExpression child. A JavaScriptVisitor is sent to visitUnaryBitNegateExpression, and
 * other visitors use the inherited accept.
 */
package com.huawei.ace.language.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptUnaryBitNegateExpressionImpl extends com.huawei.ace.language.psi.impl.JavaScriptExpressionImpl implements com.huawei.ace.language.psi.JavaScriptUnaryBitNegateExpression {

    public JavaScriptUnaryBitNegateExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull com.huawei.ace.language.psi.JavaScriptVisitor visitor) {
        visitor.visitUnaryBitNegateExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Without this type check a JavaScriptVisitor would receive only the generic visit and
        // skip the bit-negate callback.
        if (visitor instanceof com.huawei.ace.language.psi.JavaScriptVisitor) {
            this.accept((com.huawei.ace.language.psi.JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Nullable
    public com.huawei.ace.language.psi.JavaScriptExpression getExpression() {
        // There is no not-null guard here, unlike the not-null expression node, so a missing
        // operand comes back as null and callers must check it.
        return PsiTreeUtil.getChildOfType(this, com.huawei.ace.language.psi.JavaScriptExpression.class);
    }
}
