// Stand-in for the host's debugger API: what a paused debuggee shows: its threads' stacks.
package com.intellij.xdebugger.frame;

import java.util.List;

public abstract class XSuspendContext {
    public XExecutionStack getActiveExecutionStack() {
        return null;
    }

    public XExecutionStack[] getExecutionStacks() {
        return new XExecutionStack[0];
    }

    public void computeExecutionStacks(XExecutionStackContainer container) {
        container.addExecutionStack(List.of(getExecutionStacks()), true);
    }

    /** Takes the stacks as they come. */
    public interface XExecutionStackContainer extends Obsolescent {
        void addExecutionStack(List<? extends XExecutionStack> executionStacks, boolean last);

        void errorOccurred(String errorMessage);
    }
}
