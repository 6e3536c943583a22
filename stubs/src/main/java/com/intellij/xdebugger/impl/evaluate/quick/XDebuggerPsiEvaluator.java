// Stand-in for the host's debugger API: an evaluator that evaluates a PSI element (quick evaluation in the editor).
package com.intellij.xdebugger.impl.evaluate.quick;

import com.intellij.psi.PsiElement;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

public interface XDebuggerPsiEvaluator {
    void evaluate(PsiElement element, XDebuggerEvaluator.XEvaluationCallback callback);
}
