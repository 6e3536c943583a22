/*
 * Runs a cross-device test launch as a background task. It first stops the debug process handlers
 * kept from the previous run in a static list shared by all instances, then walks the device
 * futures, deploying to every other device and holding back the device whose serial matches the
 * main serial until last. For each device, runState attaches that device's run-content process
 * handler, shows the content, prints a launch banner and calls runDefault. runDefault waits for
 * the device, runs the launch tasks and, on the main device only, connects the debugger or
 * registers the process so the next run can stop it.
 */
package com.huawei.deveco.hos.testframework.config;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.AndroidProcessText;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.android.tools.idea.stats.RunStats;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.tasks.HarmonyLaunchTaskParameters;
import com.huawei.deveco.debugger.hos.run.tasks.LaunchTaskRunner;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.hos.testframework.entity.HarmonyDebugEntity;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.huawei.deveco.hos.testframework.tasks.DeployHapTask;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyLogBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyPanelBundle;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AppUIUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;

/**
 * Runs as a Backgroundable task, so run executes off the UI thread under a progress indicator
 * whose title is the bundle name.
 */
public class HarmonyTestCrossLaunchTaskRunner extends Task.Backgroundable implements LaunchTaskRunner {
    private static final Logger LOG = Logger.getInstance(HarmonyTestCrossLaunchTaskRunner.class);
    private static final String LAUNCHING = ": Launching ";
    /**
     * Static and shared across runner instances: addLaunchedProcessListener fills it and the start
     * of run stops and empties it, so each new launch ends the processes the previous one left
     * running.
     */
    private static final List<ProcessHandler> DEBUG_PROCESS_HANDLER_LIST = new ArrayList<>();
    /**
     * Prefixed to a task description to form the termination message when a launch task fails.
     */
    private static final String ERROR_WHILE = "Error while ";
    /**
     * 项目
     */
    private final Project myProject;
    /**
     * Harmony软件包执行配置
     */
    private final HarmonyTestRunConfiguration myConfiguration;
    /**
     * 启动执行者信息
     */
    private final LaunchInfo myLaunchInfo;
    /**
     * 运行信息
     */
    private final RunStats myStats;
    /**
     * 设备 future
     */
    private final SuperDeviceFuturesWithModule myDeviceFutures;
    /**
     * 设备与 RunContent的 map 对象
     */
    private final Map<IDevice, RunContentDescriptor> myDeviceRunContentMap;

    private final HarmonyLaunchAppInfo launchAppInfo;

    /**
     * Used as the task title, in the console banner, as the only debugger package id and as the
     * listener argument.
     */
    private final String bundleName;

    /**
     * Copies every collaborator from the parameter object; the superclass title is the bundle
     * name, which getTitle later shows on the indicator.
     */
    public HarmonyTestCrossLaunchTaskRunner(HarmonyTestCrossLaunchTaskParameter taskParameter) {
        super(taskParameter.getMyProject(), taskParameter.getHarmonyLaunchAppInfo().getBundleName());
        this.myProject = taskParameter.getMyProject();
        this.myConfiguration = taskParameter.getMyConfiguration();
        this.myLaunchInfo = taskParameter.getMyLaunchInfo();
        this.myStats = taskParameter.getMyStats();
        this.myDeviceFutures = taskParameter.getMyDeviceFutures();
        this.myDeviceRunContentMap = taskParameter.getMyDeviceRunContentMap();
        this.launchAppInfo = taskParameter.getHarmonyLaunchAppInfo();
        this.bundleName = taskParameter.getHarmonyLaunchAppInfo().getBundleName();
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        // Stopping old handlers must happen before launching, because the list is cleared right
        // after and later runs would lose track of them.
        for (ProcessHandler processHandler : DEBUG_PROCESS_HANDLER_LIST) {
            stopProcess(processHandler);
        }
        DEBUG_PROCESS_HANDLER_LIST.clear();
        // Determinate mode is needed for the setFraction calls in performLaunchTasks to show
        // progress.
        indicator.setIndeterminate(false);
        indicator.setText(getTitle());
        myStats.beginLaunchTasks();
        // 获取当前主设备
        String mainDeviceSerial = myDeviceFutures.getSerialNum();
        // Stays null if the main device is never reached, in which case no debugger or application
        // launch happens.
        Pair<ListenableFuture<IDevice>, Module> mainCrossPair = null;
        for (Pair<ListenableFuture<IDevice>, Module> crossPair : myDeviceFutures) {
            IDevice device = null;
            // On interruption or failure only a warning is logged and the device stays null, so
            // the break below ends the loop.
            try {
                device = crossPair.getFirst().get();
            } catch (InterruptedException | ExecutionException e) {
                LOG.warn(e.getMessage());
            }
            // 如果设备信息为null直接停止
            if (device == null) {
                // break rather than continue: all later pairs are skipped, including the main
                // device if it has not been recorded yet.
                break;
            }
            // 主设备最后加载
            if (mainDeviceSerial.equals(device.getSerialNumber())) {
                mainCrossPair = crossPair;
                continue;
            }
            runState(indicator, crossPair, device, false);
        }
        // 运行主设备
        if (mainCrossPair != null) {
            try {
                // The future already completed in the loop, so get returns its result without
                // waiting again.
                runState(indicator, mainCrossPair, mainCrossPair.getFirst().get(), true);
            } catch (InterruptedException | ExecutionException e) {
                LOG.warn(e.getMessage());
            }
        }
    }

    private void runState(ProgressIndicator indicator, Pair<ListenableFuture<IDevice>, Module> crossPair, IDevice device,
        boolean isMainModule) {
        // Each device is expected to have an entry in the content map; when its process handler is
        // null the device is skipped silently, with no error notification.
        final ProcessHandler myProcessHandler = myDeviceRunContentMap.get(device).getProcessHandler();
        ProcessHandlerConsolePrinter consolePrinter = null;
        if (myProcessHandler != null) {
            AndroidProcessText.attach(myProcessHandler);
            showRunContent(device, myProcessHandler);
            consolePrinter = new ProcessHandlerConsolePrinter(myProcessHandler);
            String lineSeparator = System.lineSeparator();
            // Stamps the banner with month/day and hour:minute:second.
            final DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
            Module module = crossPair.getSecond();
            // 打印启动模块数据
            consolePrinter.stdout(
                    lineSeparator + dateFormat.format(new Date()) + LAUNCHING + bundleName);
            ProcessHandlerLaunchStatus launchStatus = new ProcessHandlerLaunchStatus(myProcessHandler);
            HarmonyDebugEntity ohosDebugEntity = new HarmonyDebugEntity(indicator, launchStatus, consolePrinter);
            // A false result, from a device that never came online or a failed task, becomes a
            // user-visible error naming the bundle.
            if (!runDefault(ohosDebugEntity, module, isMainModule, crossPair.getFirst())) {
                DebuggerUtil.notifyError(String.format(Locale.ENGLISH, HarmonyHintBundle.message("unable.start.ohos.session"), bundleName), myProject);
            }
        }
    }

    private void showRunContent(IDevice device, ProcessHandler myProcessHandler) {
        // Runs later on the UI thread and only while the project is alive, so the content may
        // appear after deployment has already begun.
        AppUIUtil.invokeLaterIfProjectAlive(myProject, () -> {
            RunContentManager runContentManager = RunContentManager.getInstance(myProject);
            if (runContentManager != null) {
                runContentManager.showRunContent(myLaunchInfo.env.getExecutor(), myDeviceRunContentMap.get(device));
            }
            // startNotify is called at most once per handler, which matters when the same content
            // is shown again.
            if (!myProcessHandler.isStartNotified()) {
                myProcessHandler.startNotify();
            }
            // Publishing processStarted on the execution topic lets platform listeners treat this
            // handler as a started run.
            myProject.getMessageBus().syncPublisher(ExecutionManager.EXECUTION_TOPIC)
                .processStarted(myLaunchInfo.executor.getId(), myLaunchInfo.env, myProcessHandler);
        });
    }

    /**
     * Returns false when the device cannot be obtained or a launch task fails; a non-main module
     * returns true after deployment, while the main module returns performDebugConnect's result.
     */
    private boolean runDefault(HarmonyDebugEntity ohosDebugEntity, Module module, boolean isMainModule,
        ListenableFuture<IDevice> deviceFuture) {
        ProgressIndicator indicator = ohosDebugEntity.getIndicator();
        ProcessHandlerLaunchStatus launchStatus = ohosDebugEntity.getLaunchStatus();
        indicator.setText(HarmonyPanelBundle.message("wait.device.online"));
        // waitForDevice is given the indicator and launch status, so it can give up on cancel or
        // termination and yield null.
        IDevice device = DebuggerUtils.waitForDevice(deviceFuture, indicator, launchStatus);
        if (device == null) {
            return false;
        }
        LOG.info(String.format(Locale.ENGLISH, HarmonyLogBundle.message("start.session.deploy"), module.getName(),
            device.getSerialNumber()));
        // 部署
        if (!performLaunchTasks(ohosDebugEntity, device, module, isMainModule)) {
            LOG.warn(HarmonyLogBundle.message("launch.task.failed"));
            return false;
        }
        // 主模块启动调试
        if (isMainModule) {
            return performDebugConnect(ohosDebugEntity.getConsolePrinter(), launchStatus, device, module);
        } else {
            return true;
        }
    }

    /**
     * Runs the device's tasks in order and stops at the first failure, cancellation or external
     * termination.
     */
    private boolean performLaunchTasks(HarmonyDebugEntity harmonyDebugEntity, IDevice device, Module module, boolean isMainModule) {
        ProgressIndicator indicator = harmonyDebugEntity.getIndicator();
        ProcessHandlerLaunchStatus launchStatus = harmonyDebugEntity.getLaunchStatus();
        List<LaunchTask> launchTasks = getTasks(device, harmonyDebugEntity, module, isMainModule, launchAppInfo);
        int elapsed = 0;
        boolean result = true;
        // Scaled by the number of device futures so each device's tasks fill only a share of the
        // bar: with 3 devices and task durations summing to 20, total is 60 and one device's tasks
        // bring the fraction to 20/60. elapsed restarts at zero on each call.
        int totalDuration = myDeviceFutures.size() * getTotalDuration(launchTasks);
        // The checker is started before the tasks and is told to exit only after every task has
        // succeeded.
        HarmonyCheckCanceled harmonyCheckCanceled = new HarmonyCheckCanceled(indicator, launchStatus, this);
        harmonyCheckCanceled.start();
        for (LaunchTask launchTask : launchTasks) {
            indicator.setText(launchTask.getDescription());
            result = launchTask.perform();
            elapsed += launchTask.getDuration();
            indicator.setFraction(((double) elapsed) / totalDuration);
            // Task failure is checked first, then user cancellation, each ending the launch with
            // its own message; a launch already terminated elsewhere returns without a new
            // message.
            if (!result) {
                launchStatus.terminateLaunch(ERROR_WHILE + launchTask.getDescription(), true);
                return false;
            }
            if (indicator.isCanceled()) {
                launchStatus.terminateLaunch(HarmonyHintBundle.message("cancel.by.user"), true);
                return false;
            }
            if (launchStatus.isLaunchTerminated()) {
                return false;
            }
        }
        harmonyCheckCanceled.setExit(true);
        return true;
    }

    /**
     * Always returns true. Without debug mode it only binds the handler to the device and records
     * it for stopping on the next run.
     */
    private boolean performDebugConnect(ProcessHandlerConsolePrinter consolePrinter, ProcessHandlerLaunchStatus launchStatus,
        IDevice device, Module module) {
        if (!launchAppInfo.isDebug()) {
            final ProcessHandler processHandler = myDeviceRunContentMap.get(device)
                .getProcessHandler();
            if (processHandler instanceof AndroidProcessHandler) {
                ((AndroidProcessHandler) processHandler).addTargetDevice(device);
                addLaunchedProcessListener((AndroidProcessHandler) processHandler);
            }
            return true;
        }
        // The debugger context comes from the currently selected configuration and stays null if
        // that configuration is not a test run configuration.
        RunConfiguration configuration = DebuggerUtil.getSelectedConfiguration(myProject);
        HosTestDebuggerContext hosTestDebuggerContext = null;
        if (configuration instanceof HarmonyTestRunConfiguration) {
            hosTestDebuggerContext = ((HarmonyTestRunConfiguration) configuration)
                .getHarmonyDebuggerContext(module);
        }
        ConfigurationType type = configuration.getType();
        Set<String> packageIds = new HashSet<>();
        packageIds.add(bundleName);
        HarmonyLaunchTaskParameters taskParameters = buildLaunchTaskParameters(module, hosTestDebuggerContext, type, packageIds);
        DebugConnectorTask debugConnectorTask = this.getConnectDebuggerTask(taskParameters);
        // Set before connecting so the debug session reuses the device's existing run content
        // instead of opening a new tab.
        myLaunchInfo.env.setContentToReuse(myDeviceRunContentMap.get(device));
        // When no connector task is available the launch still counts as successful, just without
        // a debugger attached.
        if (debugConnectorTask != null) {
            ProcessHandler perform = debugConnectorTask.perform(myLaunchInfo, device, launchStatus, consolePrinter);
            addLaunchedProcessListener(perform);
        }
        return true;
    }

    /**
     * The debugger comes from getCurrentDebugger, which reads the configuration's own module,
     * while the context passed in belongs to the module being launched.
     */
    private HarmonyLaunchTaskParameters buildLaunchTaskParameters(Module module, AndroidDebuggerContext androidDebuggerContext, ConfigurationType type, Set<String> packageIds) {
        HarmonyLaunchTaskParameters harmonyLaunchTaskParameters = new HarmonyLaunchTaskParameters();
        harmonyLaunchTaskParameters.setEnvironment(myLaunchInfo.env);
        harmonyLaunchTaskParameters.setModule(module);
        harmonyLaunchTaskParameters.setAndroidDebugger(getCurrentDebugger());
        harmonyLaunchTaskParameters.setAndroidDebuggerContext(androidDebuggerContext);
        harmonyLaunchTaskParameters.setConfigurationType(type);
        harmonyLaunchTaskParameters.setPackageIds(packageIds);
        return harmonyLaunchTaskParameters;
    }

    private void addLaunchedProcessListener(ProcessHandler defaultHandler) {
        // A null handler, such as a connector that returned none, is ignored so the static list
        // holds only real handlers.
        if (defaultHandler != null) {
            DEBUG_PROCESS_HANDLER_LIST.add(defaultHandler);
            defaultHandler.addProcessListener(new LaunchedProcessListener(bundleName));
        }
    }

    private void stopProcess(ProcessHandler processHandler) {
        // Handlers that have ended or are ending are left alone; the rest are detached when the
        // handler defaults to detaching, otherwise destroyed.
        if (processHandler != null && !processHandler.isProcessTerminated() && !processHandler.isProcessTerminating()) {
            if (processHandler.detachIsDefault()) {
                processHandler.detachProcess();
            } else {
                processHandler.destroyProcess();
            }
        }
    }

    /**
     * Sums the task durations; an empty list gives 0.
     */
    private int getTotalDuration(@NotNull List<LaunchTask> launchTasks) {
        int result = 0;
        for (LaunchTask task : launchTasks) {
            result += task.getDuration();
        }
        return result;
    }

    private List<LaunchTask> getTasks(IDevice device, HarmonyDebugEntity harmonyDebugEntity,
        Module module, boolean isMainModule, LaunchAppInfo appInfo) {
        List<LaunchTask> launchTasks = Lists.newArrayList();
        HarmonyTestCrossLaunchTaskParameter parameter = getHarmonyTestCrossLaunchTaskParameter(device, module, appInfo,
            harmonyDebugEntity);
        // Deployment always comes first, so on the main device the application launch task runs
        // only after its HAP has been deployed.
        launchTasks.add(new DeployHapTask(parameter));
        // Only the main device gets an application launch task; other devices are deploy-only.
        if (isMainModule) {
            launchTasks.add(myConfiguration.getApplicationLaunchTask(device, appInfo,
                harmonyDebugEntity.getLaunchStatus(), harmonyDebugEntity.getConsolePrinter()));
        }
        return launchTasks;
    }

    /**
     * Bundles the device, module, app info, launch status and console printer that DeployHapTask
     * needs.
     */
    private HarmonyTestCrossLaunchTaskParameter getHarmonyTestCrossLaunchTaskParameter(IDevice device, Module module,
        LaunchAppInfo launchAppInfo, HarmonyDebugEntity harmonyDebugEntity) {
        HarmonyTestCrossLaunchTaskParameter parameter = new HarmonyTestCrossLaunchTaskParameter();
        parameter.setMyConfiguration(myConfiguration);
        parameter.setDevice(device);
        parameter.setModule(module);
        parameter.setLaunchAppInfo(launchAppInfo);
        parameter.setLaunchStatus(harmonyDebugEntity.getLaunchStatus());
        parameter.setMyConfiguration(myConfiguration);
        parameter.setConsolePrinter(harmonyDebugEntity.getConsolePrinter());
        return parameter;
    }

    /**
     * Resolves the debugger from the configuration's configured module, not from the module being
     * launched.
     */
    private AndroidDebugger getCurrentDebugger() {
        HosTestDebuggerContext hosTestDebuggerContext = myConfiguration
            .getHarmonyDebuggerContext(
                myConfiguration.getConfigurationModule().getModule());
        return hosTestDebuggerContext.getAndroidDebugger();
    }
}
