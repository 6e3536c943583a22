// Stand-in for the host's Java debugger: the stack of a thread of a paused Java session.
package com.intellij.debugger.engine;

import com.intellij.xdebugger.frame.XExecutionStack;

public abstract class JavaExecutionStack extends XExecutionStack {
    protected JavaExecutionStack(String displayName) {
        super(displayName);
    }
}
