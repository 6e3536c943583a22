// Stand-in for the host's Java debugger: where an evaluation runs (its suspend context and frame).
package com.intellij.debugger.engine.evaluation;

import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.jdi.StackFrameProxyImpl;

public interface EvaluationContext {
    SuspendContextImpl getSuspendContext();

    StackFrameProxyImpl getFrameProxy();
}
