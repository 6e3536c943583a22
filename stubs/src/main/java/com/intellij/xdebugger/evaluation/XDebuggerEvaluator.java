// Stand-in for the host's debugger API: evaluates expressions in a frame of a paused debuggee.
package com.intellij.xdebugger.evaluation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XValue;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public abstract class XDebuggerEvaluator {
    public abstract void evaluate(String expression, XEvaluationCallback callback, XSourcePosition expressionPosition);

    public void evaluate(XExpression expression, XEvaluationCallback callback, XSourcePosition expressionPosition) {
        evaluate(expression.getExpression(), callback, expressionPosition);
    }

    public Promise<ExpressionInfo> getExpressionInfoAtOffsetAsync(Project project, Document document, int offset,
                                                                  boolean sideEffectsAllowed) {
        return Promises.resolvedPromise(null);
    }

    public boolean isCodeFragmentEvaluationSupported() {
        return true;
    }

    /** Takes the value an expression evaluates to, or why it failed. */
    public interface XEvaluationCallback {
        void evaluated(XValue result);

        void errorOccurred(String errorMessage);
    }
}
