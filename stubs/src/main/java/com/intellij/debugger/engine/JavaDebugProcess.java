// Stand-in for the host's Java debugger: the debug process of a Java (JDI) session. No Java session is started here;
// the type lets the plug-in tell such sessions apart.
package com.intellij.debugger.engine;

import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;

public abstract class JavaDebugProcess extends XDebugProcess {
    protected JavaDebugProcess(XDebugSession session) {
        super(session);
    }
}
