// Stand-in for the host's Java debugger: a local variable of a JDI frame.
package com.intellij.debugger.jdi;

import com.sun.jdi.LocalVariable;

public class LocalVariableProxyImpl {
    private final StackFrameProxyImpl myFrame;

    private final LocalVariable myVariable;

    public LocalVariableProxyImpl(StackFrameProxyImpl frame, LocalVariable variable) {
        this.myFrame = frame;
        this.myVariable = variable;
    }

    public LocalVariable getVariable() {
        return myVariable;
    }

    public String name() {
        return myVariable.name();
    }

    public StackFrameProxyImpl getFrame() {
        return myFrame;
    }
}
