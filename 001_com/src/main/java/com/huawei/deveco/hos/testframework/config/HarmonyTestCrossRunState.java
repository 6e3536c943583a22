/*
 * Runs a test launch across several devices at once. The constructor copies its settings from a
 * parameter list. execute then takes each device future and module pair in order, waits for the
 * device, builds a process handler and console for it, and shows run content per module. The
 * resolved devices and their run content descriptors are collected in order and passed, with the
 * launch info and run stats, to a background task that carries on the launch. The device whose
 * serial matches the main serial uses the given console provider, and every other device gets a
 * plain text console.
 */
package com.huawei.deveco.hos.testframework.config;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.stats.RunStats;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.app.info.ModuleInfo;
import com.huawei.deveco.debugger.hos.superapp.SuperAppRunContentBuilder;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.hos.testframework.entity.HarmonyParamterList;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * RunProfileState for run test to cross device.
 * 
 */
public class HarmonyTestCrossRunState implements RunProfileState {
    private static final Logger LOG = Logger.getInstance(HarmonyTestCrossRunState.class);

    private final ExecutionEnvironment myEnv;

    private final HarmonyTestRunConfiguration mConfiguration;

    private final ConsoleProvider myConsoleProvider;

    /**
     * Device futures paired with the module to run on each device. execute iterates them and reads
     * the main device serial from them, and the same object is handed to the background task.
     */
    private final SuperDeviceFuturesWithModule myDeviceFutures;

    /**
     * Passed to HarmonyLaunchAppInfo.init together with isReinstall, the device futures and the
     * configuration.
     */
    private final boolean isDeployMultiHap;

    private final boolean isRunCrossDeviceSelected;

    private final boolean isReinstall;

    private final String configName;

    /**
     * constructor.
     *
     * @param environment environment
     */
    public HarmonyTestCrossRunState(HarmonyParamterList environment) {
        // Each value is read from the list once, so this state keeps what the list held at
        // construction even if the list is changed later.
        this.myEnv = environment.getEnvironment();
        this.mConfiguration = environment.getConfiguration();
        this.myConsoleProvider = environment.getConsoleProvider();
        this.myDeviceFutures = environment.getDeviceFutures();
        this.isDeployMultiHap = environment.getIsDeployMultiHap();
        this.isRunCrossDeviceSelected = environment.getIsRunCrossDeviceSelected();
        this.isReinstall = environment.getIsReinstall();
        this.configName = environment.getName();
    }

    /**
     * Always returns null, so no ExecutionResult is handed back to the runner. Each device's run
     * content is shown from the loop below, and the launch continues in a background task. It also
     * returns null, without starting that task, when the launch info is not a
     * HarmonyLaunchAppInfo, a device is null, or a module cannot execute. It throws an
     * ExecutionException when a device future fails or is interrupted.
     */
    @Nullable
    @Override
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner<?> runner) throws ExecutionException {
        // Launch info is looked up per project, and only the Harmony kind is accepted. Any other
        // kind returns null before any device future is waited on.
        LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(myEnv.getProject());
        HarmonyLaunchAppInfo harmonyLaunchAppInfo = null;
        if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            harmonyLaunchAppInfo = (HarmonyLaunchAppInfo) launchAppInfo;
        }
        if (harmonyLaunchAppInfo == null) {
            return null;
        }
        // init is called on the same object before the loop reads getModuleLaunchAppInfoMap from
        // it.
        harmonyLaunchAppInfo.init(myDeviceFutures, isDeployMultiHap, isReinstall, mConfiguration, myEnv.getProject());
        // True only for the debug executor, so setIsDebug gets true when debugging and false for a
        // plain run.
        boolean isRun = executor instanceof DefaultDebugExecutor;
        harmonyLaunchAppInfo.setIsDebug(isRun);
        LaunchInfo launchInfo = new LaunchInfo(executor, runner, myEnv, myConsoleProvider);
        // A LinkedHashMap keeps devices in the order the futures are iterated. If the same device
        // appears twice, its later descriptor replaces the earlier one but keeps the first
        // position.
        Map<IDevice, RunContentDescriptor> deviceRunContentMap = new LinkedHashMap<>();
        RunStats stats = RunStats.from(myEnv);
        // Compared with each resolved device's serial number to decide which device gets the
        // provided console.
        String mainDeviceSerial = myDeviceFutures.getSerialNum();
        IDevice device;
        for (Pair<ListenableFuture<IDevice>, Module> crossPair : myDeviceFutures) {
            try {
                // get() blocks the calling thread until this device's future completes, so devices
                // are resolved one after another.
                device = crossPair.getFirst().get();
            } catch (InterruptedException e) {
                // Restores the interrupt flag before the interruption is wrapped in the platform's
                // ExecutionException.
                Thread.currentThread().interrupt();
                LOG.warn(e.getMessage());
                throw new ExecutionException(e);
            } catch (java.util.concurrent.ExecutionException e) {
                LOG.warn(e.getMessage());
                throw new ExecutionException(e);
            }
            // A null device ends the whole launch with null. Run content already shown for earlier
            // devices stays open, and no background task is started.
            if (device == null) {
                return null;
            }
            Module module = crossPair.getSecond();
            ModuleInfo appInfo = harmonyLaunchAppInfo.getModuleLaunchAppInfoMap().get(module);
            // A module whose info cannot execute also ends the launch with null at this point.
            if (!appInfo.canExecute()) {
                return null;
            }
            String bundleName = appInfo.getBundleName();
            // setPackage is called once per device, so after the loop the stats hold the bundle
            // name of the last device handled.
            stats.setPackage(bundleName);
            AndroidProcessHandler processHandler = new AndroidProcessHandler(myEnv.getProject(), bundleName);
            ConsoleView console;
            // For example, with devices A and B where A's serial equals the main serial, A gets a
            // console from myConsoleProvider and B gets a plain one from createAndAttach.
            if (mainDeviceSerial.equals(device.getSerialNumber())) {
                console = myConsoleProvider.createAndAttach(myEnv.getProject(), processHandler, executor);
            } else {
                console = createAndAttach(processHandler);
            }
            ExecutionResult executionResult = new DefaultExecutionResult(console, processHandler);
            // Each device gets its own run content for its module, keyed by device for the
            // background task.
            deviceRunContentMap.put(device, showRunContent(executionResult, launchInfo.env, module));
        }
        // The task receives the same map instance filled above, so it sees every device that got
        // run content.
        HarmonyTestCrossLaunchTaskParameter taskRunnerParameter = getHarmonyTestCrossLaunchTaskParameter(harmonyLaunchAppInfo, launchInfo, stats, deviceRunContentMap);
        Task.Backgroundable taskRunner = new HarmonyTestCrossLaunchTaskRunner(taskRunnerParameter);
        // The launch continues in the background, so execute returns right after queuing the task.
        ProgressManager.getInstance().run(taskRunner);
        return null;
    }

    /**
     * Bundles the project, configuration, launch info, stats, device futures and run content map
     * into one parameter object for the background task.
     */
    private HarmonyTestCrossLaunchTaskParameter getHarmonyTestCrossLaunchTaskParameter(HarmonyLaunchAppInfo launchAppInfo, LaunchInfo launchInfo, RunStats stats,
        Map<IDevice, RunContentDescriptor> deviceRunContentMap) {
        HarmonyTestCrossLaunchTaskParameter taskRunnerParameter = new HarmonyTestCrossLaunchTaskParameter();
        taskRunnerParameter.setMyProject(myEnv.getProject());
        taskRunnerParameter.setMyConfiguration(mConfiguration);
        taskRunnerParameter.setHarmonyLaunchAppInfo(launchAppInfo);
        taskRunnerParameter.setMyLaunchInfo(launchInfo);
        taskRunnerParameter.setMyStats(stats);
        taskRunnerParameter.setMyDeviceFutures(myDeviceFutures);
        taskRunnerParameter.setMyDeviceRunContentMap(deviceRunContentMap);
        return taskRunnerParameter;
    }

    /**
     * Builds and shows one run content descriptor for the given module and returns it.
     */
    private RunContentDescriptor showRunContent(ExecutionResult executionResult, ExecutionEnvironment env, Module module) {
        return new SuperAppRunContentBuilder(executionResult, env, module).showRunContent();
    }

    /**
     * Builds a console with the platform's default text console builder for the project and
     * attaches it, so the handler's output appears in it.
     */
    private ConsoleView createAndAttach(@NotNull ProcessHandler handler) {
        Project project = myEnv.getProject();
        TextConsoleBuilder builder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
        ConsoleView console = builder.getConsole();
        console.attachToProcess(handler);
        return console;
    }
}
