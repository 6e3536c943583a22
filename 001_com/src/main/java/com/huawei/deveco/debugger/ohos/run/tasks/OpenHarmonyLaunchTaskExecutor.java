/*
 * Deploys and starts an app on a connected OpenHarmony device from the IDE, then either attaches a
 * debugger or watches the run so the app can be stopped. perform fills the shared instance fields
 * (device, env, project, launchAppInfo, consolePrinter, launchStatus), checks the device API
 * level, runs the launch tasks and then calls performDebugConnect. getTasks, the debugger lookup,
 * the cancel watcher and terminateLaunch all read those fields, so they depend on perform having
 * run first. One executor per project is kept in a static concurrent map and reused across
 * launches.
 */
package com.huawei.deveco.debugger.ohos.run.tasks;

import com.google.common.collect.Lists;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDeviceItem;
import com.huawei.deveco.debugger.ohos.executor.HotReloadExecutor;
import com.huawei.deveco.debugger.ohos.executor.HotReloadExecutorManager;
import com.huawei.deveco.debugger.ohos.filter.SchemaErrorOutputFilter;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfiguration;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.huawei.deveco.debugger.ohos.webpack.WebpackManager;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.hdclib.ohos.hdc.Hilog;
import com.huawei.deveco.ohos.debugcommon.LaunchInfo;
import com.huawei.deveco.ohos.debugcommon.debugger.ConnectDebuggerTask;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebugger;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.Strings;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 类OpenHarmony应用启动任务执行器
 */
public class OpenHarmonyLaunchTaskExecutor implements LaunchTaskExecutor {
    /**
     * 项目与启动任务执行器的映射
     */
    public static final Map<Project, OpenHarmonyLaunchTaskExecutor> EXECUTOR_MAP = new ConcurrentHashMap<>();

    /**
     * Shared with the nested cancel-watch class, which logs through it by the outer class name.
     */
    private static final Logger LOG = Logger.getInstance(OpenHarmonyLaunchTaskExecutor.class);

    /**
     * Passed with the bundle name to TraceHelp.traceStop when a watched run ends.
     */
    private static final String TRACE_TYPE = "oh";

    /**
     * Log tag for the device connect, disconnect and change messages written through Hilog.
     */
    private static final String TAG = "ohos-debugger";

    /**
     * 设备
     */
    protected Devices device;

    /**
     * 执行环境
     */
    protected ExecutionEnvironment env;

    /**
     * 项目
     */
    protected Project project;

    /**
     * 启动应用信息
     */
    protected LaunchAppInfo launchAppInfo;

    /**
     * 控制台打印器
     */
    protected OpenHarmonyConsolePrinter consolePrinter;

    /**
     * 启动状态
     */
    protected OpenHarmonyLaunchStatus launchStatus;

    /**
     * Kept so the non-debug path can attach its termination listener and the device listener can
     * destroy this same run.
     */
    private ProcessHandler processHandler;

    /**
     * 执行应用启动任务
     */
    @Override
    public void perform(ExecutionEnvironment env, ProgressIndicator indicator, Task.Backgroundable task,
        LaunchAppInfo launchAppInfo, ProcessHandler processHandler) {
        // With no device item nothing is launched, and the method returns before any field is
        // touched.
        DeviceItem deviceItem = launchAppInfo.getDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // Only an OpenHarmony device item yields a Devices object; for other items device keeps
        // its earlier value, which may come from a previous launch because the executor is reused
        // per project.
        if (deviceItem instanceof OpenHarmonyDeviceItem) {
            device = ((OpenHarmonyDeviceItem) deviceItem).getOpenHarmonyDevice();
        }
        this.processHandler = processHandler;
        this.env = env;
        project = env.getProject();
        this.launchAppInfo = launchAppInfo;
        consolePrinter = new OpenHarmonyConsolePrinter(processHandler);
        // The device API check applies only from compatible SDK version 9 up: a project at 8 skips
        // it, one at 9 or above must pass it or the launch stops here.
        ProjectModel targetProjectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        int compatibleSdkVersion = targetProjectModel.getCompatibleSdkVersion();
        if (compatibleSdkVersion >= 9) {
            boolean isApiCorrect = checkApiCorrect(compatibleSdkVersion);
            if (!isApiCorrect) {
                return;
            }
        }
        // Hot reload runs register their executor for the project before deployment, using the
        // same console printer as the launch.
        if (launchAppInfo.getConfiguration() instanceof HotReloadConfiguration) {
            HotReloadExecutor hotReloadExecutor =
                new HotReloadExecutor(project, launchAppInfo.getModuleWrapper().getOhosModule(), consolePrinter);
            HotReloadExecutorManager.addHotReloadExecutor(project, hotReloadExecutor);
        }
        // Prefixes the launch banner with month/day and a 24-hour time, on a new line of the run
        // console.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
        String lineSeparator = System.lineSeparator();
        consolePrinter.stdout(lineSeparator + dateFormat.format(new Date()) + ": Launching "
            + launchAppInfo.getBundleName());
        // A new launch status per perform, created before the launch tasks run so the tasks and
        // the cancel watcher report into this same object.
        launchStatus = new OpenHarmonyLaunchStatus(processHandler);
        // performLaunchTasks comes from the LaunchTaskExecutor interface; on failure neither the
        // debugger nor the termination listener is attached.
        if (!performLaunchTasks(indicator, task)) {
            LOG.warn("Some launch tasks failed. Launching the debugger stopped.");
            return;
        }
        // Clears the flag that LaunchedProcessListener reads on termination, so a finished run
        // force-stops the app unless something sets the flag again.
        PropertiesComponent.getInstance(project).setValue("readyToAttach", false);
        performDebugConnect();
    }

    /**
     * Asks the device for its API version over a shell command with a 3000 ms timeout and compares
     * it with the project's version. An empty reply notifies the user and fails; a reply that is
     * not an integer only logs and fails.
     */
    private boolean checkApiCorrect(int compileSdkVersion) {
        String apiVersionCommand = "param get const.ohos.apiversion";
        String deviceApiVersion = device.getClient().sendSyncShellCommand(apiVersionCommand, 3000);
        if (Strings.isEmpty(deviceApiVersion)) {
            DebuggerUtil.notifyError("Failed to get the device apiVersion.", project);
            return false;
        }
        int apiVersion = 0;
        try {
            apiVersion = Integer.parseInt(deviceApiVersion);
        } catch (NumberFormatException e) {
            LOG.warn(e);
            return false;
        }
        // The device must be at least as new as the project: project 10 on a device reporting 9
        // fails, project 9 on a device reporting 10 passes.
        if (compileSdkVersion > apiVersion) {
            String content =
                "compileSdkVersion and releaseType of the app do not match the apiVersion and releaseType on the " +
                    "device.";
            consolePrinter.stderr(content);
            DebuggerUtil.notifyError(content, "Troubleshooting guide", "ide.project.compatible.show.details.url",
                project);
            consolePrinter.stderr("Troubleshooting guide");
            // The guide link is reported both as an IDE notification and through the console's
            // schema error filter, keyed by the same property name.
            SchemaErrorOutputFilter.notifyError("Troubleshooting guide", "ide.project.compatible.show.details.url");
            return false;
        }
        return true;
    }

    /**
     * 获取待执行的启动任务列表
     * @return 启动任务列表
     */
    @Override
    public List<LaunchTask> getTasks() {
        // Deployment comes before starting the ability; both tasks share the launch status and
        // console printer set in perform.
        List<LaunchTask> launchTasks = Lists.newArrayList();
        launchTasks.add(new DeployOpenHarmonyHapTask(project, device, launchAppInfo, launchStatus, consolePrinter));
        launchTasks.add(new OpenHarmonyAbilityLaunchTask(device, launchAppInfo, launchStatus, consolePrinter));
        return launchTasks;
    }

    /**
     * 获取调试连接任务并执行
     */
    public void performDebugConnect() {
        String bundleName = launchAppInfo.getBundleName();
        ConnectDebuggerTask connectDebuggerTask = getConnectDebuggerTask(bundleName);
        // A null task means a non-debug run, no debugger context, or no selected or matching debugger. Only
        // the termination listener is attached then, so ending the run still stops the app on the
        // device.
        if (connectDebuggerTask == null) {
            addLaunchedProcessListener(processHandler);
        } else {
            // The launch info bundles the executor, runner, environment and console so the
            // debugger task can open its session in the same run.
            Executor executor = launchAppInfo.getExecutor();
            ProgramRunner runner = launchAppInfo.getRunner();
            ConsoleView consoleView = launchAppInfo.getConsoleView();
            LaunchInfo launchInfo = new LaunchInfo(executor, runner, env, consoleView);
            // The debug client returned by waitForClient is handed straight to perform, together
            // with the shared launch status.
            DebugClient debugClient = connectDebuggerTask.waitForClient(consolePrinter);
            connectDebuggerTask.perform(launchInfo, consolePrinter, launchStatus, debugClient);
        }
    }

    /**
     * 获取调试连接任务
     * @param bundleName 应用包名
     * @return 调试连接任务
     */
    @Nullable
    public ConnectDebuggerTask getConnectDebuggerTask(String bundleName) {
        // Non-debug runs never look up a debugger.
        if (!launchAppInfo.isDebug()) {
            return null;
        }
        OpenHarmonyDebuggerContext debuggerContext = DebuggerUtil.getDebuggerContext(project);
        if (debuggerContext == null) {
            return null;
        }
        // The context holds the display name of the chosen debugger, which is matched against the
        // registered extensions.
        Optional<String> selectedDebugger = debuggerContext.getHarmonyDebugger();
        if (selectedDebugger.isPresent()) {
            OpenHarmonyDebugger harmonyDebugger = getOpenHarmonyDebugger(selectedDebugger.get());
            if (harmonyDebugger == null) {
                LOG.warn("Unable to find the matching debugger.");
                return null;
            }
            // Debugger state is looked up by the same display name and may be null; a null state
            // is still passed on to the debugger at the end.
            DebuggerState debuggerState = debuggerContext.getDebuggerState(harmonyDebugger.getDisplayName());
            ModuleWrapper moduleWrapper = launchAppInfo.getModuleWrapper();
            ProjectModel projectModel = moduleWrapper.getOhosModule().getProjectModel();
            // Product and target are resolved from the launched module's project model even when
            // the state is not filled.
            OhosProduct ohosProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
            OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(moduleWrapper.getOhosModule());
            // The state is filled only when it exists and the module is an OpenHarmony module,
            // giving the debugger the current product, target, module and multi-module wrapper.
            if (debuggerState != null && moduleWrapper.isOhosModule()) {
                debuggerState.setProduct(ohosProduct);
                debuggerState.setTarget(ohosTarget);
                debuggerState.setModuleWrapper(moduleWrapper);
                debuggerState.setMultiModuleWrapper(ProjectUtil.
                    getDebugStateMultiModuleWrapper(launchAppInfo.getConfiguration(), projectModel, moduleWrapper));
            }
            return harmonyDebugger.getConnectDebuggerTask(device, bundleName, env, debuggerState);
        }
        LOG.warn("Unable to find the matching debugger.");
        return null;
    }

    /**
     * Returns the first registered extension whose display name equals the given name, or null
     * when none matches; extension list order decides which one wins.
     */
    private OpenHarmonyDebugger getOpenHarmonyDebugger(String selectedDebugger) {
        List<OpenHarmonyDebugger> extensionList = OpenHarmonyDebugger.EP_NAME.getExtensionList();
        OpenHarmonyDebugger harmonyDebugger = null;
        for (OpenHarmonyDebugger debugger : extensionList) {
            if (debugger.getDisplayName().equals(selectedDebugger)) {
                harmonyDebugger = debugger;
                break;
            }
        }
        return harmonyDebugger;
    }

    /**
     * 获取OpenHarmony应用启动任务执行器
     * @param project 项目
     * @return OpenHarmony应用启动任务执行器
     */
    @Override
    public LaunchTaskExecutor getInstance(Project project) {
        // Creates the executor for a project on first request; later calls return the stored
        // instance, so its fields carry over between launches.
        if (EXECUTOR_MAP.get(project) == null) {
            EXECUTOR_MAP.put(project, new OpenHarmonyLaunchTaskExecutor());
        }
        return EXECUTOR_MAP.get(project);
    }

    /**
     * 是否可以启动OpenHarmony应用
     * @param project 项目
     * @param launchAppInfo 启动应用信息
     * @return true 可以启动，false 不可以启动
     */
    @Override
    public boolean canRun(Project project, LaunchAppInfo launchAppInfo) {
        DeviceItem deviceItem = launchAppInfo.getDeviceItem();
        // Runs only on OpenHarmony devices and only when the project's stored launch info is not a
        // test run.
        return deviceItem.isOhosDevice() && !isTest(project);
    }

    /**
     * 是不是测试
     * @param project 项目
     * @return true 项目是测试，false 项目不是测试
     */
    @Override
    public boolean isTest(Project project) {
        // With no stored launch info for the project the run is treated as not a test.
        LaunchAppInfo appInfo = LaunchAppInfo.getLaunchAppInfo(project);
        if (appInfo != null) {
            return appInfo.isTest();
        }
        return false;
    }

    /**
     * 新建检查取消线程
     * @param indicator 指示器
     * @param taskRunner 可在后台执行的任务
     * @return 检查取消线程
     */
    @Override
    public LaunchTaskExecutor.CheckCanceled newCheckCanceledThread(ProgressIndicator indicator,
        Task.Backgroundable taskRunner) {
        // Hands the watcher the launch status from the latest perform, so a cancel terminates that
        // same launch.
        return new OpenHarmonyCheckCanceled(indicator, launchStatus, taskRunner);
    }

    /**
     * 终止启动
     * @param errorMessage 错误显示信息
     * @param isDestroyProcess true 销毁进程，false 不销毁进程
     */
    @Override
    public void terminateLaunch(String errorMessage, boolean isDestroyProcess) {
        // Delegates to the launch status created in perform, as does isLaunchTerminated.
        launchStatus.terminateLaunch(errorMessage, isDestroyProcess);
    }

    /**
     * 启动终止
     * @return true 启动已经终止，false 启动未终止
     */
    @Override
    public boolean isLaunchTerminated() {
        return launchStatus.isLaunchTerminated();
    }

    static class OpenHarmonyCheckCanceled extends LaunchTaskExecutor.CheckCanceled {
        private final OpenHarmonyLaunchStatus launchStatus;

        public OpenHarmonyCheckCanceled(@NotNull ProgressIndicator indicator,
            @NotNull OpenHarmonyLaunchStatus launchStatus, Task.Backgroundable task) {
            super(indicator, task);
            this.launchStatus = launchStatus;
        }

        @Override
        public void run() {
            // Polls every millisecond until the base class sets isExit; an interrupt is only
            // logged and polling continues.
            while (!isExit) {
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                    OpenHarmonyLaunchTaskExecutor.LOG.info("Sleep error when canceled task.");
                }

                if (!indicator.isCanceled()) {
                    continue;
                }
                // A cancel terminates the launch and destroys the process. Only a
                // ProgressIndicatorEx ends the loop after finishing the task; with other
                // indicators the loop keeps polling and calls terminateLaunch again each pass
                // until isExit is set.
                launchStatus.terminateLaunch("Launch canceled by the user.", true);
                if (indicator instanceof ProgressIndicatorEx) {
                    ((ProgressIndicatorEx) indicator).finish(task);
                    task.notifyFinished();
                    break;
                }
            }
        }
    }

    private void addLaunchedProcessListener(ProcessHandler defaultHandler) {
        // With no handler nothing is attached. The device listener uses the processHandler field,
        // which is the same handler performDebugConnect passes here.
        if (defaultHandler != null) {
            DeviceChangeListenerImpl deviceChangeListener = new DeviceChangeListenerImpl(processHandler, device);
            defaultHandler
                .addProcessListener(new LaunchedProcessListener(project, launchAppInfo.getBundleName(), device,
                    deviceChangeListener));
        }
    }

    /**
     * Ties a run to its device: connects and disconnects are only logged, while a change that
     * takes the running device offline ends the run.
     */
    private static class DeviceChangeListenerImpl implements HarmonyDebugConnector.IDeviceChangeListener {
        private ProcessHandler processHandler;
        private Devices runningDevice;

        public DeviceChangeListenerImpl(ProcessHandler processHandler, Devices runningDevice) {
            this.processHandler = processHandler;
            this.runningDevice = runningDevice;
        }

        public void deviceConnected(Devices device) {
            Hilog.info(TAG, String.format(Locale.ENGLISH, "Device connected: %s", device));
        }

        public void deviceDisconnected(Devices device) {
            Hilog.info(TAG, String.format(Locale.ENGLISH, "Device disconnected: %s", device));
        }

        public void deviceChanged(Devices device) {
            Hilog.info(TAG, String.format(Locale.ENGLISH, "Device changed: %s", device));
            // Devices are matched by serial number. After destroying the process the listener
            // unregisters itself, so it acts at most once.
            if (!device.isOnline() && device.getSerialNumber().equals(runningDevice.getSerialNumber())) {
                processHandler.destroyProcess();
                HarmonyDebugConnector.removeDeviceChangeListener(this);
            }
        }
    }

    /**
     * Starts watching the device as soon as it is constructed and, when the run process ends,
     * stops the watch, ends the trace and may force-stop the app.
     */
    private static class LaunchedProcessListener extends ProcessAdapter {
        private final String bundleName;
        private final Project project;
        private DeviceChangeListenerImpl deviceChangeListener;
        private final Devices currentDevice;

        public LaunchedProcessListener(Project project, String bundleName, Devices device,
            DeviceChangeListenerImpl deviceChangeListener) {
            this.project = project;
            this.bundleName = bundleName;
            this.currentDevice = device;
            this.deviceChangeListener = deviceChangeListener;
            // Registering here means device monitoring begins when the listener is created, before
            // it is added to the process handler.
            HarmonyDebugConnector.addDeviceChangeListener(deviceChangeListener);
        }

        public void processTerminated(@NotNull ProcessEvent event) {
            // Unregisters first so a later device change cannot destroy a process that has already
            // ended.
            HarmonyDebugConnector.removeDeviceChangeListener(deviceChangeListener);
            TraceHelp.traceStop(TRACE_TYPE, bundleName);
            boolean isReadyToAttach = PropertiesComponent.getInstance(project).getBoolean("readyToAttach");
            // Cleanup runs only while the device is still online and the readyToAttach flag is
            // false. It closes the project's webpack watch, force-stops the bundle with a 1000 ms
            // timeout and leaves the flag false.
            if (currentDevice.isOnline() && !isReadyToAttach) {
                WebpackManager.closeWatch(project);
                currentDevice.getClient().sendSyncShellCommand("aa force-stop " + bundleName, 1000);
                PropertiesComponent.getInstance(project).setValue("readyToAttach", false);
            }
        }
    }
}
