// Stand-in for the host's Java debugger: a frame of a Java session, made from its descriptor.
package com.intellij.debugger.engine;

import com.intellij.debugger.ui.impl.watch.StackFrameDescriptorImpl;
import com.intellij.xdebugger.frame.XStackFrame;

public class JavaStackFrame extends XStackFrame {
    private final StackFrameDescriptorImpl myDescriptor;

    public JavaStackFrame(StackFrameDescriptorImpl descriptor, boolean update) {
        this.myDescriptor = descriptor;
    }

    public StackFrameDescriptorImpl getDescriptor() {
        return myDescriptor;
    }
}
