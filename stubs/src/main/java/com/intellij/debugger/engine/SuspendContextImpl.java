// Stand-in for the host's Java debugger: a pause of a Java session, with the frame it stopped in.
package com.intellij.debugger.engine;

import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.intellij.xdebugger.frame.XSuspendContext;

public abstract class SuspendContextImpl extends XSuspendContext {
    public abstract StackFrameProxyImpl getFrameProxy();

    @Override
    public abstract JavaExecutionStack getActiveExecutionStack();
}
