// Stand-in for the host's Java debugger: a JDI thread of the debuggee, and its frames.
package com.intellij.debugger.jdi;

import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.ThreadReference;

import java.util.ArrayList;
import java.util.List;

public class ThreadReferenceProxyImpl {
    private final ThreadReference myThreadReference;

    public ThreadReferenceProxyImpl(ThreadReference threadReference) {
        this.myThreadReference = threadReference;
    }

    public ThreadReference getThreadReference() {
        return myThreadReference;
    }

    public List<StackFrameProxyImpl> frames() throws EvaluateException {
        List<StackFrameProxyImpl> frames = new ArrayList<>();
        try {
            // The frame count is asked again on each turn, and a new list is built per call, where
            // the host's proxy keeps its frames.
            for (int i = 0; i < myThreadReference.frameCount(); i++) {
                frames.add(new StackFrameProxyImpl(this, i));
            }
        } catch (IncompatibleThreadStateException ex) {
            throw new EvaluateException(ex.getMessage(), ex);
        }
        return frames;
    }
}
