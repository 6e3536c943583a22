/*
 * Wraps a parenthesized expression node so callers can reach the expression inside the
 * parentheses; it adds no visitor dispatch of its own, so visiting uses the inherited
 * JavaScriptExpressionImpl behavior.
 */
package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.capability.JavaScriptParenthesizedExpressionCapability;
import com.huawei.ace.language.psi.impl.JavaScriptExpressionImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptParenthesizedExpressionCapabilityImp extends JavaScriptExpressionImpl implements JavaScriptParenthesizedExpressionCapability {
    public JavaScriptParenthesizedExpressionCapabilityImp(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct child that is a JavaScriptExpression, or null when there is none;
     * deeper descendants are not searched.
     */
    @Override
    @Nullable
    public JavaScriptExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
}
