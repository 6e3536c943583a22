/*
 * Represents a type assertion expression pairing a type with an expression. The type is required,
 * but the expression may be absent, as the differing nullability of the two getters shows.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptTypeAssertExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptTypeAssertExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptTypeAssertExpression {
    public JavaScriptTypeAssertExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitTypeAssertExpression(this);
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
    @Nullable
    public JavaScriptExpression getExpression() {
        // Unlike the type, this may be null, so callers must check it before use.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }

    @Override
    @NotNull
    public JavaScriptType getType() {
        // The required part: the first direct JavaScriptType child, passed through notNullChild
        // for the @NotNull return.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptType.class));
    }

}
