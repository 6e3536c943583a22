// Stand-in for the host's debugger API: a value of the debuggee as the variables tree shows it.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public abstract class XValue extends XValueContainer {
    public abstract void computePresentation(XValueNode node, XValuePlace place);

    /** Whether the value has children to show under it. */
    public boolean hasChildren() {
        return true;
    }

    public XValueModifier getModifier() {
        return null;
    }

    public String getEvaluationExpression() {
        return null;
    }

    public Promise<XExpression> calculateEvaluationExpression() {
        String expression = getEvaluationExpression();
        return Promises.resolvedPromise(expression == null ? null
            : com.intellij.xdebugger.impl.XExpressionImpl.fromText(expression));
    }

    public boolean canNavigateToSource() {
        return false;
    }

    public void computeSourcePosition(XNavigatable navigatable) {
        navigatable.setSourcePosition(null);
    }

    public XDebuggerEvaluator getEvaluator() {
        return null;
    }
}
