// Stand-in for the host's debugger API: an expression with its language and mode.
package com.intellij.xdebugger.impl;

import com.intellij.lang.Language;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.evaluation.EvaluationMode;

/**
 * Unlike the platform's class, this stub overrides no equals or hashCode, so expressions with the
 * same fields are still unequal.
 */
public class XExpressionImpl implements XExpression {
    private final String expression;

    private final Language language;

    private final String customInfo;

    private final EvaluationMode mode;

    public XExpressionImpl(String expression, Language language, String customInfo) {
        this(expression, language, customInfo, EvaluationMode.EXPRESSION);
    }

    public XExpressionImpl(String expression, Language language, String customInfo, EvaluationMode mode) {
        this.expression = expression;
        this.language = language;
        this.customInfo = customInfo;
        this.mode = mode;
    }

    public static XExpressionImpl fromText(String text) {
        return text == null ? null : new XExpressionImpl(text, null, null);
    }

    @Override
    public String getExpression() {
        return expression;
    }

    @Override
    public Language getLanguage() {
        return language;
    }

    @Override
    public String getCustomInfo() {
        return customInfo;
    }

    @Override
    public EvaluationMode getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return expression;
    }
}
