/*
 * Runs a JS attach session. execute reads the debug client and debugger state stored on the
 * JsAttachConfiguration and creates a debug process handler wrapped by a launch status and
 * process-text attachment. It then obtains an ACE runner and starts it for the client's package
 * name. getAceRunner builds a DualProgramRunner when the configuration's debug type equals the
 * dual debugger's display name, and a plain AceProgramRunner otherwise. execute returns null on
 * every path, so the session is carried by the runner rather than by the returned result.
 */
package com.huawei.deveco.debugger.ohos.ace;

import com.huawei.deveco.ace.debug.dual.DualProgramRunner;
import com.huawei.deveco.ace.debug.dual.RunnerConstructParams;
import com.huawei.deveco.ace.debug.run.AceProgramRunner;
import com.huawei.deveco.debugger.ohos.dual.DualDebugger;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.ohos.debugcommon.LaunchInfo;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyProcessText;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.xdebugger.DefaultDebugProcessHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JsDebug模式下的运行状态类对象
 */
public class JsAttachState implements RunProfileState {
    /**
     * Both values are captured at construction. The configuration's client and state are read from
     * it again each time execute runs.
     */
    private final ExecutionEnvironment execEnv;
    private final JsAttachConfiguration attachConfig;

    /**
     * 构造函数
     *
     * @param execEnv      RunProfileState对应的ExecutionEnvironment
     * @param attachConfig JsAttachConfiguration配置
     */
    public JsAttachState(ExecutionEnvironment execEnv, JsAttachConfiguration attachConfig) {
        this.execEnv = execEnv;
        this.attachConfig = attachConfig;
    }

    @Nullable
    @Override
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner<?> runner) throws ExecutionException {
        DebuggerState debuggerState = attachConfig.getDebuggerState();
        DebugClient debugClient = attachConfig.getDebugClient();
        // OpenHarmonyJsDebugger sets both values before running the configuration. If either is
        // missing, no handler or runner is created and null is returned.
        if (debuggerState == null || debugClient == null) {
            return null;
        }
        String packageName = debugClient.getClientData().getPackageName();
        // This one handler is shared by the launch status, the process-text attachment and, on the
        // dual path, the console view and printer, so all of them refer to the same session.
        ProcessHandler processHandler = new DefaultDebugProcessHandler();
        OpenHarmonyLaunchStatus launchStatus = new OpenHarmonyLaunchStatus(processHandler);
        OpenHarmonyProcessText.attach(processHandler);

        AceProgramRunner aceRunner = getAceRunner(executor, runner, processHandler, debuggerState, debugClient);
        if (aceRunner == null) {
            return null;
        }
        // The attach flag is set before execute is called, so it is already in place when the
        // runner starts.
        aceRunner.setJsAttach(true);
        aceRunner.execute(launchStatus, packageName);
        // The value returned by aceRunner.execute is not used; null is returned even after a
        // successful start.
        return null;
    }

    private AceProgramRunner getAceRunner(Executor executor, @NotNull ProgramRunner<?> runner,
                                          ProcessHandler processHandler, DebuggerState debuggerState,
                                          DebugClient debugClient) {
        String debugType = attachConfig.getDebugType();
        OpenHarmonyDebuggerContext debuggerContext = DebuggerUtil.getDebuggerContext(execEnv.getProject());
        // When the project has no debugger context, no runner is built and execute returns null
        // without starting anything.
        if (debuggerContext == null) {
            return null;
        }
        AceProgramRunner aceRunner;
        // Example: a configuration created by OpenHarmonyJsDebugger itself has its debug type set
        // to the JS display name, so it takes the else branch. Only a creator whose getDisplayName
        // returns DualDebugger.DISPLAY_NAME reaches this branch.
        if (DualDebugger.DISPLAY_NAME.equals(debugType)) {
            // The dual path creates its own console view attached to the shared handler and
            // bundles it with the executor, runner and environment into a LaunchInfo.
            ConsoleView consoleView = DebuggerUtil.createAndAttach(processHandler, execEnv.getProject());
            LaunchInfo launchInfo = new LaunchInfo(executor, runner, execEnv, consoleView);
            OpenHarmonyConsolePrinter consolePrinter = new OpenHarmonyConsolePrinter(processHandler);
            RunnerConstructParams runnerConstructParams = new RunnerConstructParams();
            runnerConstructParams.setLaunchInfo(launchInfo);
            runnerConstructParams.setConsolePrinter(consolePrinter);
            runnerConstructParams.setDebuggerState(debuggerState);
            // The module wrapper is taken from the stored debugger state, whereas the connect task
            // takes it from LaunchAppInfo.
            runnerConstructParams.setModuleWrapper(debuggerState.getModuleWrapper());
            runnerConstructParams.setEnvironment(this.execEnv);
            runnerConstructParams.setOhosClient(debugClient);
            // The device type is fixed to "phone" on both branches.
            runnerConstructParams.setDeviceType("phone");
            aceRunner = new DualProgramRunner(runnerConstructParams);
        } else {
            aceRunner = new AceProgramRunner(this.execEnv, debugClient, debuggerState,
                    "phone");
        }
        return aceRunner;
    }
}
