// Stand-in for the host's debugger API: computes the whole text of a value shown shortened.
package com.intellij.xdebugger.frame;

public abstract class XFullValueEvaluator {
    public abstract void startEvaluation(XFullValueEvaluationCallback callback);

    /** Takes the whole value or the error. */
    public interface XFullValueEvaluationCallback extends Obsolescent {
        void evaluated(String fullValue);

        void errorOccurred(String errorMessage);
    }
}
