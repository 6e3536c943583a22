/*
 * An expression node with one optional operand, taken from its first direct JavaScriptExpression
 * child. Language visitors are routed to visitTypeofExpression and all others to the inherited
 * accept.
 */
package com.huawei.ace.language.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptTypeofExpressionImpl extends com.huawei.ace.language.psi.impl.JavaScriptExpressionImpl implements com.huawei.ace.language.psi.JavaScriptTypeofExpression {

    public JavaScriptTypeofExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull com.huawei.ace.language.psi.JavaScriptVisitor visitor) {
        visitor.visitTypeofExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The typed check runs first so a JavaScriptVisitor gets the specific callback; anything
        // else, such as a plain recursive walker, falls back to super.
        if (visitor instanceof com.huawei.ace.language.psi.JavaScriptVisitor) {
            this.accept((com.huawei.ace.language.psi.JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Nullable
    public com.huawei.ace.language.psi.JavaScriptExpression getExpression() {
        // This gives null when no expression child exists; if there are more than one, only the
        // first found is returned.
        return PsiTreeUtil.getChildOfType(this, com.huawei.ace.language.psi.JavaScriptExpression.class);
    }
}
