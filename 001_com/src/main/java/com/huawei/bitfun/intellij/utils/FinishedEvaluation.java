package com.huawei.bitfun.intellij.utils;

import org.eclipse.lsp4j.debug.EvaluateResponse;

/**
 * An expression evaluated by the debug adapter, with the adapter's answer
 */
public class FinishedEvaluation {
    private final String expression;

    private final EvaluateResponse response;

    public FinishedEvaluation(String expression, EvaluateResponse response) {
        this.expression = expression;
        this.response = response;
    }

    public String getExpression() {
        return expression;
    }

    public EvaluateResponse getResponse() {
        return response;
    }
}
