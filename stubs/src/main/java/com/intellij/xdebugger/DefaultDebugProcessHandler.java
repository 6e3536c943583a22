// Stand-in for the host's debugger API: the process handler of a debug session that has no process of its own; it
// ends when it is told to.
package com.intellij.xdebugger;

import com.intellij.execution.process.ProcessHandler;

import java.io.OutputStream;

public class DefaultDebugProcessHandler extends ProcessHandler {
    @Override
    protected void destroyProcessImpl() {
        notifyProcessTerminated(0);
    }

    @Override
    protected void detachProcessImpl() {
        notifyProcessDetached();
    }

    @Override
    public boolean detachIsDefault() {
        return true;
    }

    @Override
    public OutputStream getProcessInput() {
        return null;
    }
}
