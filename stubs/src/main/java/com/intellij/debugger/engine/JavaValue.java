// Stand-in for the host's Java debugger: a value of a Java session, with its descriptor (the JDI value and the renderer
// that showed it) and the context it was evaluated in.
package com.intellij.debugger.engine;

import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.ui.impl.watch.ValueDescriptorImpl;
import com.intellij.xdebugger.frame.XNamedValue;

public abstract class JavaValue extends XNamedValue {
    protected JavaValue(String name) {
        super(name);
    }

    public abstract ValueDescriptorImpl getDescriptor();

    public abstract EvaluationContext getEvaluationContext();
}
