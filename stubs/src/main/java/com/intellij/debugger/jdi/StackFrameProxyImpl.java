// Stand-in for the host's Java debugger: a JDI stack frame of a thread, read through its thread's proxy.
package com.intellij.debugger.jdi;

import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call reads the frame anew from the thread by its index, so no frame is cached, unlike the
 * host's proxy, which keeps the frame it read.
 */
public class StackFrameProxyImpl {
    private final ThreadReferenceProxyImpl myThreadProxy;

    private final int myFrameIndex;

    public StackFrameProxyImpl(ThreadReferenceProxyImpl threadProxy, int frameIndex) {
        this.myThreadProxy = threadProxy;
        this.myFrameIndex = frameIndex;
    }

    public ThreadReferenceProxyImpl threadProxy() {
        return myThreadProxy;
    }

    public StackFrame getStackFrame() throws EvaluateException {
        try {
            return myThreadProxy.getThreadReference().frame(myFrameIndex);
        } catch (IncompatibleThreadStateException | IndexOutOfBoundsException ex) {
            throw new EvaluateException(ex.getMessage(), ex);
        }
    }

    public List<LocalVariableProxyImpl> visibleVariables() throws EvaluateException {
        List<LocalVariableProxyImpl> variables = new ArrayList<>();
        try {
            for (LocalVariable variable : getStackFrame().visibleVariables()) {
                variables.add(new LocalVariableProxyImpl(this, variable));
            }
        } catch (AbsentInformationException ex) {
            throw new EvaluateException(ex.getMessage(), ex);
        }
        return variables;
    }

    public LocalVariableProxyImpl visibleVariableByName(String name) throws EvaluateException {
        try {
            LocalVariable variable = getStackFrame().visibleVariableByName(name);
            return variable == null ? null : new LocalVariableProxyImpl(this, variable);
        } catch (AbsentInformationException ex) {
            throw new EvaluateException(ex.getMessage(), ex);
        }
    }
}
