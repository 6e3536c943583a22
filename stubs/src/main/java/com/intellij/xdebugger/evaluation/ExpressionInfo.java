// Stand-in for the host's debugger API: the range of the expression under the caret, with its text to evaluate.
package com.intellij.xdebugger.evaluation;

import com.intellij.openapi.util.TextRange;

public class ExpressionInfo {
    private final TextRange textRange;

    private final String expressionText;

    public ExpressionInfo(TextRange textRange) {
        this(textRange, null);
    }

    public ExpressionInfo(TextRange textRange, String expressionText) {
        this.textRange = textRange;
        this.expressionText = expressionText;
    }

    public TextRange getTextRange() {
        return textRange;
    }

    public String getExpressionText() {
        return expressionText;
    }
}
