package com.huawei.ace.language.psi.capability;

import com.huawei.ace.language.psi.JavaScriptExpression;

import org.jetbrains.annotations.Nullable;

/**
 * This interface provides for description of a JavaScript parenthesized expression.
 */
public interface JavaScriptParenthesizedExpressionCapability extends JavaScriptExpression {
    /**
     * Get the expression.
     *
     * @return The Expression.
     */
    @Nullable
    JavaScriptExpression getExpression();
}
