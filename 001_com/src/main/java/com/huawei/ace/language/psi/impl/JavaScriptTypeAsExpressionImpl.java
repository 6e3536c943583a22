/*
 * Represents an expression node that pairs an operand expression with a type, both treated as
 * required children. As a JavaScriptExpressionImpl subclass it can be used wherever expression
 * nodes are handled.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptTypeAsExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptTypeAsExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptTypeAsExpression {
    public JavaScriptTypeAsExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitTypeAsExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public JavaScriptExpression getExpression() {
        // Takes the first direct JavaScriptExpression child, routed through notNullChild to keep
        // the @NotNull contract.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
    }

    @Override
    @NotNull
    public JavaScriptType getType() {
        // Likewise takes the first direct JavaScriptType child, which is also required.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptType.class));
    }

}
