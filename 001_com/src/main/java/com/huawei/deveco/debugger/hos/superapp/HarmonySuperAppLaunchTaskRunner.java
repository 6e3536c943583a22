/*
 * Deploys, launches and optionally debugs one app on each device of a super device, as a
 * background task that works through the devices one at a time. Before each launch, run stops
 * every process handler that an earlier launch left in a static list shared by all instances. For
 * each device it shows the device's run content, then runDefault waits for the device, performs
 * the deploy and launch tasks, and either attaches the device to its process handler or connects a
 * debugger. Handlers created this way are recorded in the static list, and launchedDeviceCount
 * carries progress from one device to the next. Any failure notifies the user and stops the
 * remaining devices.
 */
package com.huawei.deveco.debugger.hos.superapp;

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
import com.huawei.deveco.debugger.hos.debug.DualJsDebugger;
import com.huawei.deveco.debugger.hos.debug.SuperAppDebugger;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonySuperAppConfiguration;
import com.huawei.deveco.debugger.hos.run.configuration.editor.HarmonyDebuggerContext;
import com.huawei.deveco.debugger.hos.run.tasks.DeployHapTask;
import com.huawei.deveco.debugger.hos.run.tasks.HarmonyLaunchTaskParameters;
import com.huawei.deveco.debugger.hos.run.tasks.LaunchAbilityTask;
import com.huawei.deveco.debugger.hos.run.tasks.LaunchTaskRunner;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.hos.utils.TraceDebug;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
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
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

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
 * This class is responsible to perform the {@link LaunchTask}s for the selected {@link IDevice}s in the background.
 */
public class HarmonySuperAppLaunchTaskRunner extends Task.Backgroundable implements LaunchTaskRunner {
    private static final Logger LOG = Logger.getInstance(HarmonySuperAppLaunchTaskRunner.class);
    /**
     * Static, so it outlives each runner; addLaunchedProcessListener fills it and the next call to
     * run empties it after stopping each entry, so a new launch ends the previous launch's
     * sessions first.
     */
    private static final List<ProcessHandler> DEBUG_PROCESS_HANDLER_LIST = new ArrayList<>();

    private final Project project;
    private final LaunchInfo launchInfo;
    private final RunStats stats;
    private final SuperDeviceFuturesWithModule deviceFutures;
    /**
     * Built by the run state before this runner starts, one entry per resolved device; run and
     * performDebugConnect look up the device's process handler here.
     */
    private final Map<IDevice, RunContentDescriptor> deviceRunContentMap;
    private final HarmonyLaunchAppInfo launchAppInfo;
    private final String bundleName;
    /**
     * Number of devices whose launch tasks all succeeded; performLaunchTasks reads it to offset
     * the progress bar and increments it only after a full success.
     */
    private int launchedDeviceCount;


    public HarmonySuperAppLaunchTaskRunner(HarmonySuperLaunchTaskParameters myParameters) {
        // The bundle name doubles as the background task title, which run later shows as the
        // indicator text.
        super(myParameters.getProject(), myParameters.getHarmonyLaunchAppInfo().getBundleName());
        this.project = myParameters.getProject();
        this.launchInfo = myParameters.getLaunchInfo();
        this.stats = myParameters.getStats();
        this.deviceFutures = myParameters.getDeviceFutures();
        this.deviceRunContentMap = myParameters.getDeviceRunContentMap();
        this.launchAppInfo = myParameters.getHarmonyLaunchAppInfo();
        this.bundleName = myParameters.getHarmonyLaunchAppInfo().getBundleName();
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        // Stops the previous launch's handlers before any new one starts, so the old and new
        // sessions do not run side by side.
        for (ProcessHandler ph : DEBUG_PROCESS_HANDLER_LIST) {
            stopProcess(ph);
        }
        DEBUG_PROCESS_HANDLER_LIST.clear();
        // Determinate, because performLaunchTasks sets a fraction after each task.
        indicator.setIndeterminate(false);
        indicator.setText(getTitle());
        // beginLaunchTasks pairs with the endLaunchTasks after the loop; the early returns on
        // failure skip that end call.
        stats.beginLaunchTasks();

        LOG.info(String.format(Locale.ENGLISH, "Starting %d sessions for super device debugging.", deviceFutures.size()));
        for (Pair<ListenableFuture<IDevice>, Module> futurePair : deviceFutures) {
            IDevice device = null;
            try {
                // Blocks this background thread until the device is available; a failed or
                // interrupted wait aborts all devices, and the interrupt flag is restored for
                // callers.
                device = futurePair.getFirst().get();
            } catch (InterruptedException | ExecutionException e) {
                LOG.warn(e.getMessage());
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                DebuggerUtil.notifyError(String.format(Locale.ENGLISH, "Unable to start a debug session"
                    + " with %s. Check the log for details.", bundleName), project);
                return;
            }
            // If the device future yields no device, the remaining devices are skipped too. The loop
            // still reaches stats.endLaunchTasks.
            if (device == null) {
                break;
            }
            // A missing handler stops the loop just as a missing device does, leaving later
            // devices unlaunched.
            ProcessHandler myProcessHandler = deviceRunContentMap.get(device).getProcessHandler();
            if (myProcessHandler == null) {
                break;
            }
            // Attached before showRunContent queues the handler's startNotify.
            AndroidProcessText.attach(myProcessHandler);
            // Queued to the UI thread, so the content may appear after the launch tasks below have
            // begun.
            showRunContent(device, myProcessHandler);

            ProcessHandlerConsolePrinter console = new ProcessHandlerConsolePrinter(myProcessHandler);
            final String ls = System.lineSeparator();
            // Month/day and 24-hour time with no year, prefixed to the launch line in the console.
            DateFormat timestampedLogDateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
            Module module = futurePair.getSecond();
            String message =
                ls + timestampedLogDateFormat.format(new Date()) + ": Launching " + bundleName;
            console.stdout(message);
            ProcessHandlerLaunchStatus launchStatus = new ProcessHandlerLaunchStatus(myProcessHandler);
            // A failure on any device notifies once and returns, so later devices in the futures
            // list are not launched.
            if (!runDefault(indicator, launchStatus, console, module, futurePair.getFirst())) {
                String errMsg = String.format(Locale.ENGLISH, "Unable to start a debug session"
                    + " with %s. Check the log for details.", bundleName);
                DebuggerUtil.notifyError(errMsg, project);
                return;
            }
        }
        stats.endLaunchTasks();
    }

    private void showRunContent(IDevice device, ProcessHandler myProcessHandler) {
        IDevice finalDevice = device;
        // Runs later on the UI thread and only while the project is still open.
        AppUIUtil.invokeLaterIfProjectAlive(project, () -> {
            final RunContentManager contentManager = RunContentManager.getInstance(project);
            if (contentManager != null) {
                contentManager.showRunContent(launchInfo.env.getExecutor(),
                    deviceRunContentMap.get(finalDevice));
            }
            // Guarded so a handler already started by an earlier launch is not notified twice.
            if (!myProcessHandler.isStartNotified()) {
                myProcessHandler.startNotify();
            }
            // Publishing processStarted lets execution listeners in the IDE track this handler as
            // a running process.
            project.getMessageBus().syncPublisher(ExecutionManager.EXECUTION_TOPIC)
                .processStarted(launchInfo.executor.getId(), launchInfo.env, myProcessHandler);
        });
    }

    /**
     * @return true if the launch tasks and the debug connection succeeded, and false otherwise.
     */
    private boolean runDefault(ProgressIndicator indicator,
        ProcessHandlerLaunchStatus launchStatus,
        ProcessHandlerConsolePrinter console,
        Module module,
        ListenableFuture<IDevice> deviceFuture) {
        indicator.setText("Waiting for target device to come online");
        stats.beginWaitForDevice();
        // The future was already resolved in run, so this normally returns at once; null means the
        // wait failed or was canceled.
        IDevice device = DebuggerUtils.waitForDevice(deviceFuture, indicator, launchStatus);
        stats.endWaitForDevice(device);
        if (device == null) {
            return false;
        }
        LOG.info(String.format(Locale.ENGLISH, "Starting session for %s deployed in %s",
            module.getName(), device.getSerialNumber()));
        // If a launch task failed, the debugger is not connected.
        if (!performLaunchTasks(indicator, console, launchStatus, device)) {
            LOG.warn("Some launch tasks failed. Launching the debugger stopped.");
            return false;
        }
        return performDebugConnect(console, launchStatus, device, module);
    }

    private boolean performLaunchTasks(ProgressIndicator indicator,
        ProcessHandlerConsolePrinter console,
        ProcessHandlerLaunchStatus launchStatus,
        IDevice device) {
        List<LaunchTask> launchTasks = getTasks(device, console, launchStatus, launchAppInfo);
        // Skips the share of the devices already done; for example, the second device (count 1)
        // with task total 30 starts at 30.
        int currentProgress = launchedDeviceCount * getTotalDuration(launchTasks);
        boolean result = true;
        // The total covers all devices, and currentProgress starts after the share of the devices
        // already launched. For example, with 3 devices and task durations 20 + 10, the total is
        // 90, and each device's tasks advance the bar by 30/90, about 0.33.
        int totalItemDuration = deviceFutures.size() * getTotalDuration(launchTasks);
        // Watches for cancellation while tasks block; it is told to exit only after every task has
        // succeeded.
        LaunchTaskRunner.HarmonyCheckCanceled checkCanceledThread = new LaunchTaskRunner.HarmonyCheckCanceled(indicator,
            launchStatus, this);
        checkCanceledThread.start();
        for (LaunchTask task : launchTasks) {
            indicator.setText(task.getDescription());
            // Tasks run in list order, so the HAP is deployed before the ability is launched.
            result = task.perform();
            currentProgress += task.getDuration();
            indicator.setFraction((double) currentProgress / (double) totalItemDuration);
            // Checked in order: a failed task, then user cancellation, then a termination set
            // elsewhere, such as by the cancel checker.
            if (!result) {
                launchStatus.terminateLaunch("Error while " + task.getDescription(), true);
                return false;
            }
            if (indicator.isCanceled()) {
                launchStatus.terminateLaunch("Launch canceled by the user.", true);
                return false;
            }

            if (launchStatus.isLaunchTerminated()) {
                return false;
            }
        }
        checkCanceledThread.setExit(true);
        // Incremented only on success, so a later device's progress offset counts completed
        // devices only.
        launchedDeviceCount++;
        return true;
    }

    private List<LaunchTask> getTasks(IDevice device, ProcessHandlerConsolePrinter console,
        ProcessHandlerLaunchStatus launchStatus, LaunchAppInfo launchAppInfo) {
        // Deploy comes first and launch second; changing the order would start an ability that is
        // not yet installed.
        List<LaunchTask> launchTasks = Lists.newArrayList();
        launchTasks.add(new DeployHapTask(project, device, launchAppInfo, launchStatus, console));
        launchTasks.add(new LaunchAbilityTask(device, project, launchAppInfo, console));
        return launchTasks;
    }

    /**
     * In run mode, registers the device with the existing AndroidProcessHandler so it follows the
     * app's process; in debug mode, builds debugger parameters and runs a DebugConnectorTask. It
     * returns true in both modes once it reaches the end.
     */
    private boolean performDebugConnect(ProcessHandlerConsolePrinter console,
        ProcessHandlerLaunchStatus launchStatus, IDevice device, Module module) {
        if (!launchAppInfo.isDebug()) {
            ProcessHandler processHandler = deviceRunContentMap.get(device).getProcessHandler();
            // Only AndroidProcessHandler can be given a target device; any other handler type is
            // left as it is and still counts as success.
            if (processHandler instanceof AndroidProcessHandler) {
                AndroidProcessHandler androidProcessHandler =
                    (AndroidProcessHandler) processHandler;
                androidProcessHandler.addTargetDevice(device);
                addLaunchedProcessListener(androidProcessHandler);
            }
            return true;
        } else {
            // A debugger context exists only for a super-app configuration; otherwise it stays
            // null, which also skips the session tracing below.
            RunConfiguration myConfiguration = DebuggerUtil.getSelectedConfiguration(project);
            HarmonyDebuggerContext myHarmonyDebuggerContext = null;
            if (myConfiguration instanceof HarmonySuperAppConfiguration) {
                HarmonySuperAppConfiguration myHarmonySuperAppConfiguration =
                    (HarmonySuperAppConfiguration) myConfiguration;
                myHarmonyDebuggerContext = myHarmonySuperAppConfiguration.getHarmonyDebuggerContext(module);
            }
            ConfigurationType type = myConfiguration.getType();
            // The only package ID given to the connector is this app's bundle name.
            Set<String> packageIds = new HashSet<>();
            packageIds.add(bundleName);
            HarmonyLaunchTaskParameters harmonyLaunchTaskParams = constructParameters(myHarmonyDebuggerContext,
                module, packageIds, type);
            DebugConnectorTask debugConnectorTask = getConnectDebuggerTask(harmonyLaunchTaskParams);

            // Makes the debug session reuse the device's run content instead of opening a new tab.
            launchInfo.env.setContentToReuse(deviceRunContentMap.get(device));
            // The returned handler may be null, which addLaunchedProcessListener ignores.
            ProcessHandler session = debugConnectorTask
                .perform(launchInfo, device, launchStatus, console);
            addLaunchedProcessListener(session);
            // Takes whichever session is current after the connect.
            XDebugSession xDebugSession = XDebuggerManager.getInstance(project).getCurrentSession();
            if (xDebugSession != null && myHarmonyDebuggerContext != null) {
                AndroidDebugger myAndroidDebugger = myHarmonyDebuggerContext.getAndroidDebugger();
                // Stays empty when the context's debugger is neither of the two known kinds.
                String debugType = "";
                if (myAndroidDebugger instanceof DualJsDebugger) {
                    debugType = "Dual(Js + Java)";
                }
                if (myAndroidDebugger instanceof SuperAppDebugger) {
                    debugType = "Java Only";
                }
                // Records the session together with the time the super-device debug started, kept
                // in the launch info.
                new TraceDebug().traceSuperAppDeviceDebugSession(xDebugSession, debugType, device,
                    launchAppInfo.getStartSuperDeviceDebugTime());
            }
            return true;
        }
    }

    private HarmonyLaunchTaskParameters constructParameters(AndroidDebuggerContext androidDebuggerContext
        , Module module, Set<String> packageIds, ConfigurationType type) {
        HarmonyLaunchTaskParameters harmonyLaunchTaskParams = new HarmonyLaunchTaskParameters();
        harmonyLaunchTaskParams.setModule(module);
        harmonyLaunchTaskParams.setAndroidDebuggerContext(androidDebuggerContext);
        // The debugger is chosen from the module kind, independent of the debugger held by the
        // context passed in.
        harmonyLaunchTaskParams.setAndroidDebugger(getCurrentDebugger(module));
        harmonyLaunchTaskParams.setConfigurationType(type);
        harmonyLaunchTaskParams.setPackageIds(packageIds);
        harmonyLaunchTaskParams.setEnvironment(launchInfo.env);
        return harmonyLaunchTaskParams;
    }

    private AndroidDebugger getCurrentDebugger(Module module) {
        // ACE modules get the dual JS and Java debugger; all other modules get the Java-only
        // SuperAppDebugger.
        if (ProjectUtils.isAceModule(module)) {
            return new DualJsDebugger();
        } else {
            return new SuperAppDebugger();
        }
    }

    private void stopProcess(ProcessHandler processHandler) {
        // Skips null handlers and those already stopping or stopped, so stopping a list twice is
        // harmless.
        if (processHandler != null && !processHandler.isProcessTerminated()
            && !processHandler.isProcessTerminating()) {
            // Each handler's own default decides whether to detach from or destroy its process.
            if (processHandler.detachIsDefault()) {
                processHandler.detachProcess();
            } else {
                processHandler.destroyProcess();
            }
        }
    }

    /**
     * Sum of the task durations; an empty list gives 0.
     */
    private int getTotalDuration(@NotNull List<LaunchTask> launchTasks) {
        int totalItemDuration = 0;
        for (LaunchTask task : launchTasks) {
            totalItemDuration += task.getDuration();
        }
        return totalItemDuration;
    }

    private void addLaunchedProcessListener(ProcessHandler defaultSession) {
        if (defaultSession != null) {
            // Recorded here so the next run stops this session, and the listener is tied to this
            // project and bundle name.
            DEBUG_PROCESS_HANDLER_LIST.add(defaultSession);
            defaultSession.addProcessListener(
                new LaunchTaskRunner.LaunchedProcessListener(project, bundleName));
        }
    }
}
