/*
 * Gives the debugger framework a starter that passes the new session and the stored launcher to
 * the program runner, which builds the debug process. The constructor only keeps both references,
 * so the launcher must already be set up when start runs.
 */
package com.huawei.deveco.ace.debug.run;

import com.huawei.dap.framework.DebugLauncherBase;
import com.intellij.execution.ExecutionException;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.annotations.NotNull;

/**
 * 初始化Debugger，连接手机端Debugger和Socket
 */
public class XDebugProcessStarterImpl extends XDebugProcessStarter {
    private final DebugLauncherBase debugLauncherBase;
    private final AceProgramRunner aceProgramRunner;

    public XDebugProcessStarterImpl(DebugLauncherBase debugLauncherBase, AceProgramRunner aceProgramRunner) {
        this.debugLauncherBase = debugLauncherBase;
        this.aceProgramRunner = aceProgramRunner;
    }

    /**
     * 连接手机端Debugger和Socket
     *
     * @param session XDebugSession
     * @return XDebugProcess
     */
    @NotNull
    @Override
    public XDebugProcess start(@NotNull XDebugSession session) throws ExecutionException {
        // Any ExecutionException thrown by createDebugProcess goes straight to the framework.
        return aceProgramRunner.createDebugProcess(session,debugLauncherBase);
    }
}
