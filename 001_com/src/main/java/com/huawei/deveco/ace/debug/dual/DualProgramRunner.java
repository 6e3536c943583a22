/*
 * Program runner for mixed debugging. It keeps the runner parameters, and each createDebugProcess
 * call builds a DebugProcessParams from the session, the launcher and the runner's own console
 * printer, launch status and package name. It then creates a DualDebugProcess with a JavaScript
 * PSI helper. A shared flag makes only the first process of this runner launch the native
 * debugger.
 */
package com.huawei.deveco.ace.debug.dual;

import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider;
import com.huawei.dap.debug.EditorsProviderFactory;
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.deveco.ace.debug.breakpoint.AceLineBreakpointType;
import com.huawei.deveco.ace.debug.psi.JavaScriptPsiHelper;
import com.huawei.deveco.ace.debug.run.AceProgramRunner;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * 混合调试运行器
 */
public class DualProgramRunner extends AceProgramRunner {
    private RunnerConstructParams runnerParams;

    /**
     * native是否已拉起，防止重复拉起native调试
     */
    private AtomicBoolean isNativeStarted = new AtomicBoolean(false);

    /**
     * 构造方法
     *
     * @param params ProgramRunner 构造参数
     */
    public DualProgramRunner(RunnerConstructParams params) {
        super(true, params.getEnvironment(), params.getOhosClient(), params.getDebuggerState(),
                params.getDeviceType());
        this.runnerParams = params;
    }

    @NotNull
    @Override
    public XDebugProcess createDebugProcess(@NotNull final XDebugSession session,
                                            @NotNull final DebugLauncherBase launcher) {
        session.setPauseActionSupported(true);

        DebugProcessParams debugParams = new DebugProcessParams();

        debugParams.setDebugSession(session);
        debugParams.setDisposable(launcher);
        debugParams.setHandlerProvider(new DAPBreakpointManager(AceLineBreakpointType.class));
        debugParams.setEditorsProviderFactory(new AceEditorsProviderFactory());
        debugParams.setConsolePrinter(getConsolePrinter());
        debugParams.setLaunchStatus(getLaunchStatus());
        debugParams.setPackageName(getPackageName());

        // getAndSet(true) returns the previous value. The first call gets false, so that process
        // starts native debugging, and every later call gets true, so it skips it. Because the
        // update is atomic, two concurrent calls cannot both see false.
        DualDebugProcess process = new DualDebugProcess(runnerParams, debugParams, isNativeStarted.getAndSet(true));
        process.setPsiHelper(new JavaScriptPsiHelper(session.getProject()));
        return process;
    }

    /**
     * Makes a new JavaScript editors provider on every create() call.
     */
    private static class AceEditorsProviderFactory implements EditorsProviderFactory {
        @NotNull
        @Override
        public XDebuggerEditorsProvider create() {
            return new JavaScriptDebuggerEditorsProvider();
        }
    }
}
