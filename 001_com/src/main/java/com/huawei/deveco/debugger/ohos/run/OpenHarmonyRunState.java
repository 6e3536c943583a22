/*
 * Builds the run or debug state for an OpenHarmony launch. The constructor copies every value from
 * an `OpenHarmonyParameters` holder. `execute` fetches the project's `LaunchAppInfo` and fills it
 * with the device, module and configuration, then validates it. It checks the module's system
 * capabilities against the device and starts a trace. Next it adds the executor, runner and
 * console, and hands the launch to a `LaunchTaskRunner` background task. The console and process
 * handler are returned at once while the launch goes on in the background; a null result means
 * nothing was started.
 */
package com.huawei.deveco.debugger.ohos.run;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDeviceItem;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.SysCapCompareUtil;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * OpenHarmonyRunState of run or debug
 *
 */
public class OpenHarmonyRunState implements RunProfileState {
    private final ExecutionEnvironment env;
    private final ModuleWrapper module;
    private final boolean isDeployMultiHap;
    private final boolean isReinstall;
    private final RunConfiguration configuration;
    private final ConsoleView consoleView;
    private final ProcessHandler processHandler;
    private final boolean isTest;
    private DeviceItem deviceItem;

    /**
     * Constructor of a OpenHarmonyRunState.
     *
     * @param openHarmonyParameters environment, module, configuration, console, process handler
     *                              and selected device of the run
     */
    public OpenHarmonyRunState(OpenHarmonyParameters openHarmonyParameters) {
        this.env = openHarmonyParameters.environment;
        this.module = openHarmonyParameters.module;
        this.isDeployMultiHap = openHarmonyParameters.isDeployMultiHap;
        this.isReinstall = openHarmonyParameters.isReinstall;
        this.configuration = openHarmonyParameters.configuration;
        this.consoleView = openHarmonyParameters.consoleView;
        this.processHandler = openHarmonyParameters.processHandler;
        this.isTest = openHarmonyParameters.isTest;
        this.deviceItem = openHarmonyParameters.deviceItem;
    }

    @Nullable
    @Override
    public ExecutionResult execute(Executor executor,
        @NotNull ProgramRunner<?> runner) throws ExecutionException {
        // When the project has no launch info, `execute` returns null and nothing is traced or
        // launched.
        LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(env.getProject());
        if (launchAppInfo == null) {
            return null;
        }

        // The device is set before `init` and `canRun` are called on the launch info.
        launchAppInfo.setDeviceItem(deviceItem);
        launchAppInfo.init(module, isDeployMultiHap, isReinstall, configuration, env.getProject());
        // A failed check returns null before any trace is started or background task is created.
        if (!launchAppInfo.canRun()) {
            return null;
        }

        // 系统能力校验
        if (deviceItem instanceof OpenHarmonyDeviceItem && module.isOhosModule()) {
            // This check runs only for an OpenHarmony device item with an ohos module. Any
            // mismatched capabilities are joined with ", " (two names A and B give "A, B") into an
            // error notification, and the launch is stopped.
            Set<String> misMatchSysCaps = SysCapCompareUtil.handleSysCap(module.getOhosModule(),
                    ((OpenHarmonyDeviceItem) deviceItem).getOpenHarmonyDevice());
            if (!misMatchSysCaps.isEmpty()) {
                String misMatchSysCapsJoin = String.join(", ", misMatchSysCaps);
                String message = DebugMessageBundle.message("sysCap.attributes.not.contain", misMatchSysCapsJoin);
                DebuggerUtil.notifyError(message, env.getProject());
                return null;
            }
        }

        // trace
        String traceType = deviceItem.isOhosDevice() ? "oh" : "hos";
        // Despite its name, this is true for the debug executor; the same value goes to the trace
        // and to `setIsDebug`.
        boolean isRun = executor instanceof DefaultDebugExecutor;
        TraceHelp.traceStart(traceType, isRun,
                configuration.getName(), launchAppInfo.getBundleName());

        launchAppInfo.setExecutor(executor);
        launchAppInfo.setRunner(runner);
        launchAppInfo.setIsDebug(isRun);
        launchAppInfo.setConsoleView(consoleView);
        launchAppInfo.setIsTest(isTest);

        // Passing false makes the local file system refresh synchronous, so it finishes before the
        // launch starts.
        LocalFileSystem.getInstance().refresh(false);
        // The extra run-state validation applies only to the plain run executor, not to debug.
        if (executor instanceof DefaultRunExecutor) {
            DebuggerUtil.validRunState(env, configuration.getName());
        }

        Task.Backgroundable taskRunner = new LaunchTaskRunner(env, launchAppInfo, processHandler);
        // The task is queued to run in the background; `execute` does not wait for the launch to
        // finish.
        ProgressManager.getInstance().run(taskRunner);

        // This is returned right after the task is scheduled, so the console can show output while
        // the launch is still going on.
        return new DefaultExecutionResult(consoleView, processHandler);
    }
}
