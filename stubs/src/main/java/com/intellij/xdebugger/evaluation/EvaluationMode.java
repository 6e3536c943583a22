// Stand-in for the host's debugger API: whether an expression is one expression or a code fragment.
package com.intellij.xdebugger.evaluation;

public enum EvaluationMode {
    EXPRESSION, CODE_FRAGMENT
}
