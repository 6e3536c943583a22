// Stand-in for the host's debugger API: an expression typed for evaluation, a watch or a breakpoint condition.
package com.intellij.xdebugger;

import com.intellij.lang.Language;
import com.intellij.xdebugger.evaluation.EvaluationMode;

public interface XExpression {
    String getExpression();

    Language getLanguage();

    String getCustomInfo();

    EvaluationMode getMode();
}
