// Stand-in for the host's Java debugger: a failure to evaluate or to read the debuggee's state.
package com.intellij.debugger.engine.evaluation;

public class EvaluateException extends Exception {
    public EvaluateException(String message) {
        super(message);
    }

    public EvaluateException(String message, Throwable cause) {
        super(message, cause);
    }
}
