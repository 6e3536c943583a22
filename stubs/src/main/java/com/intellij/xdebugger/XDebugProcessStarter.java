// Stand-in for the host's debugger API: makes the debug process of a session that the debugger manager starts.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;

public abstract class XDebugProcessStarter {
    public abstract XDebugProcess start(XDebugSession session) throws ExecutionException;
}
