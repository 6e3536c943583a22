/*
 * Prepares a super-app launch on the calling thread and hands the device work to
 * HarmonySuperAppLaunchTaskRunner in the background. execute fetches the project's launch app
 * info, initializes it from the device futures and options, and flags it as debug when the debug
 * executor is used. It then creates a process handler, console and shown run content for each
 * resolved device, keyed by device, and passes that map to the runner. execute returns null on
 * every path, including after a successful submit.
 */
package com.huawei.deveco.debugger.hos.superapp;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.stats.RunStats;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.app.info.ModuleInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class prepares the run content for each device of the super device and submits
 * {@link HarmonySuperAppLaunchTaskRunner} to execute the launch tasks in the background.
 */
public class HarmonySuperAppRunState implements RunProfileState {
    private static final Logger LOG = Logger.getInstance(HarmonySuperAppRunState.class);

    private final ExecutionEnvironment env;
    /**
     * Pairs of device future and module; the same list is passed to the runner, which resolves the
     * futures again in the same order.
     */
    private final SuperDeviceFuturesWithModule deviceFutures;
    private final boolean isDeployMultiHap;
    private final boolean isReinstall;
    private final RunConfiguration configuration;
    private final ConsoleProvider consoleProvider;

    public HarmonySuperAppRunState(HarmonyParameters params) {
        this.env = params.getEnvironment();
        this.deviceFutures = params.getDeviceFutures();
        this.isDeployMultiHap = params.isDeployMultiHap();
        this.isReinstall = params.isReinstall();
        this.configuration = params.getConfiguration();
        this.consoleProvider = params.getConsoleProvider();
    }

    @Nullable
    @Override
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner<?> runner)
        throws ExecutionException {
        // Only Harmony launch info can drive this state; any other kind makes execute return null
        // with nothing started.
        LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(env.getProject());
        HarmonyLaunchAppInfo harmonyLaunchAppInfo = null;
        if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            harmonyLaunchAppInfo = (HarmonyLaunchAppInfo)launchAppInfo;
        }
        if (harmonyLaunchAppInfo == null) {
            return null;
        }
        // Must run before getBundleNames and getModuleLaunchAppInfoMap are read below.
        harmonyLaunchAppInfo
            .init(deviceFutures, isDeployMultiHap, isReinstall, configuration, env.getProject());
        // True only for the debug executor; the same value is traced and then stored as the debug
        // flag that the runner uses to choose whether to connect a debugger.
        boolean isRun = executor instanceof DefaultDebugExecutor;
        TraceHelp.traceSuperAppStart(isRun, harmonyLaunchAppInfo.getBundleNames());
        harmonyLaunchAppInfo.setIsDebug(isRun);
        LaunchInfo launchInfo = new LaunchInfo(executor, runner, env, consoleProvider);

        // Insertion order keeps the devices in the order of the futures list.
        Map<IDevice, RunContentDescriptor> deviceRunContentMap = new LinkedHashMap<>();
        RunStats stats = RunStats.from(env);
        for (Pair<ListenableFuture<IDevice>, Module> futurePair : deviceFutures) {
            IDevice device = null;
            try {
                // Blocks until the device resolves; a failure returns null before the runner is
                // submitted, and an interrupt restores the thread's flag.
                device = futurePair.getFirst().get();
            } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
                LOG.warn(e.getMessage());
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
            // Stops building content at the first unresolved device; the runner stops at the same
            // point when it resolves the same futures.
            if (device == null) {
                break;
            }
            Module module = futurePair.getSecond();
            ModuleInfo moduleInfo = harmonyLaunchAppInfo.getModuleLaunchAppInfoMap().get(module);
            // A module that cannot execute aborts the whole launch, although content shown for
            // earlier devices stays open.
            if (!moduleInfo.canExecute()) {
                return null;
            }
            String myPackageName = moduleInfo.getBundleName();
            // Called once per device, each time with that device module's bundle name.
            stats.setPackage(myPackageName);
            AndroidProcessHandler processHandler =
                new AndroidProcessHandler(env.getProject(), myPackageName);
            // Each device gets its own console, attached to its own handler.
            ConsoleView console =consoleProvider
                .createAndAttach(env.getProject(), processHandler, executor);
            ExecutionResult executionResult = new DefaultExecutionResult(console, processHandler);
            // Shown now; the runner later shows this same descriptor again on the UI thread before
            // starting the process.
            deviceRunContentMap.put(device, showRunContent(executionResult, launchInfo.env, module));
            if (launchInfo.executor instanceof DefaultRunExecutor) {
                // Run-state validation applies only to the run executor, not to debug.
                DebuggerUtil.validRunState(env, configuration.getName());
            }
        }
        HarmonySuperLaunchTaskParameters params = constructParameters(launchInfo, stats,
            deviceRunContentMap,harmonyLaunchAppInfo);
        Task.Backgroundable task = new HarmonySuperAppLaunchTaskRunner(params);
        // Runs as a background task; execute does not wait for it.
        ProgressManager.getInstance().run(task);
        return null;
    }

    private HarmonySuperLaunchTaskParameters constructParameters(LaunchInfo launchInfo, RunStats stats,
                                                                 Map<IDevice, RunContentDescriptor> deviceRunContentMap,
                                                                 HarmonyLaunchAppInfo harmonyLaunchAppInfo) {
        HarmonySuperLaunchTaskParameters params = new HarmonySuperLaunchTaskParameters();
        // Bundles what the runner needs; the runner reads these through getters in its
        // constructor.
        params.setProject(env.getProject());
        params.setLaunchInfo(launchInfo);
        params.setStats(stats);
        params.setHarmonyLaunchAppInfo(harmonyLaunchAppInfo);
        params.setDeviceFutures(this.deviceFutures);
        params.setDeviceRunContentMap(deviceRunContentMap);
        return params;
    }

    private RunContentDescriptor showRunContent(ExecutionResult executionResult,
        ExecutionEnvironment environment, Module module) {
        // The module is passed to the content builder together with the execution result and
        // environment.
        return new SuperAppRunContentBuilder(executionResult, environment,module).showRunContent();
    }
}
