// Stand-in for the host's Java debugger: the description of a JDI frame (its proxy) as the frames list shows it.
package com.intellij.debugger.ui.impl.watch;

import com.intellij.debugger.jdi.StackFrameProxyImpl;

public class StackFrameDescriptorImpl {
    private final StackFrameProxyImpl myFrame;

    public StackFrameDescriptorImpl(StackFrameProxyImpl frame, MethodsTracker tracker) {
        this.myFrame = frame;
    }

    public StackFrameProxyImpl getFrameProxy() {
        return myFrame;
    }
}
