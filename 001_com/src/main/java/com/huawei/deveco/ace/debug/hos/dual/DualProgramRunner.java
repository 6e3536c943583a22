package com.huawei.deveco.ace.debug.hos.dual;

import com.android.ddmlib.Client;
import com.android.ddmlib.OhosClient;
import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider;
import com.huawei.dap.debug.EditorsProviderFactory;
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.deveco.ace.debug.breakpoint.AceLineBreakpointType;
import com.huawei.deveco.ace.debug.dual.DebugProcessParams;
import com.huawei.deveco.ace.debug.hos.run.HarmonyAceProgramRunner;
import com.huawei.deveco.ace.debug.psi.JavaScriptPsiHelper;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Dual(Js +Java) program runner.
 */
public class DualProgramRunner extends HarmonyAceProgramRunner {
    /**
     * The same params are handed to every debug process this runner creates.
     */
    private RunnerConstructParams runnerParams;
    /**
     * This flag is shared across createDebugProcess calls. getAndSet(true) returns false only on
     * the first call, even when calls race, so exactly one process is told to start the native
     * debugger.
     */
    private AtomicBoolean isNativeStarted = new AtomicBoolean(false);

    /**
     * DualProgramRunner public constructors
     *
     * @param runnerParams the params of runner
     * @param ohosClient the instance of ohosClient
     */
    public DualProgramRunner(RunnerConstructParams runnerParams, OhosClient ohosClient) {
        // The two constructors differ only in which client reaches the superclass. The debug
        // process reads both clients from runnerParams. getLaunchInfo() must be non-null here.
        super(true, runnerParams.getLaunchInfo().env, runnerParams.getDebuggerState(), ohosClient,
            runnerParams.getDeviceType());
        this.runnerParams = runnerParams;
    }

    /**
     * DualProgramRunner public constructors
     *
     * @param runnerParams the params of runner
     * @param client the instance of client
     */
    public DualProgramRunner(RunnerConstructParams runnerParams, Client client) {
        super(true, runnerParams.getLaunchInfo().env, runnerParams.getDebuggerState(), client,
            runnerParams.getDeviceType());
        this.runnerParams = runnerParams;
    }

    /**
     * create debug process
     *
     * @param session debug session
     * @param launcher debug launcher
     * @return the instance of dap ide debug process base
     */
    @NotNull
    @Override
    public XDebugProcess createDebugProcess(@NotNull XDebugSession session, @NotNull DebugLauncherBase launcher) {
        // 1、创建调试进程封装参数
        session.setPauseActionSupported(true);
        DebugProcessParams params = new DebugProcessParams();
        params.setDebugSession(session);
        params.setDisposable(launcher);
        // Only AceLineBreakpointType breakpoints are handled by this session.
        params.setHandlerProvider(new DAPBreakpointManager(new Class[]{AceLineBreakpointType.class}));
        params.setEditorsProviderFactory(new AceEditorsProviderFactory());

        // 2、返回dap调试进程
        DualDebugProcess dualDebugProcess = new DualDebugProcess(runnerParams, params, isNativeStarted.getAndSet(true));
        dualDebugProcess.setPsiHelper(new JavaScriptPsiHelper(session.getProject()));
        return dualDebugProcess;
    }

    /**
     * ACE Editors provider Factory. Use {@link JavaScriptDebuggerEditorsProvider} to support JS/ET
     *
     */
    private static class AceEditorsProviderFactory implements EditorsProviderFactory {
        @NotNull
        @Override
        public XDebuggerEditorsProvider create() {
            return new JavaScriptDebuggerEditorsProvider();
        }
    }
}
