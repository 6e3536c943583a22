/*
 * Shared launch helpers for the run tasks. getConnectDebuggerTask builds the debugger-attach task
 * from the launch parameters and returns null when it finds no debugger or no debugger state.
 * HarmonyCheckCanceled polls a progress indicator and ends the launch when the user cancels.
 * LaunchedProcessListener and HosDeviceChangeRunListenerImpl work as a pair. The listener's
 * four-argument constructor registers the device listener with the debug bridge. The device
 * listener destroys the process when its device goes offline. processTerminated unregisters it,
 * stops tracing and, unless an attach is pending, force-stops the app.
 */
package com.huawei.deveco.debugger.hos.run.tasks;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.explorer.adbimpl.AdbDeviceFileSystemService;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTaskExecutor;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.huawei.deveco.debugger.ohos.webpack.WebpackManager;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;

import java.util.Locale;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.android.facet.AndroidFacetConfiguration;
import org.jetbrains.annotations.NotNull;

/**
 * launch task runner.
 */
public interface LaunchTaskRunner {
    /**
     * Nested classes reach this logger as LaunchTaskRunner.LOG.
     */
    Logger LOG = Logger.getInstance(LaunchTaskRunner.class);
    /**
     * trace type passed to TraceHelp.
     */
    String TRACE_TYPE = "hos";

    /**
     * Launch debug.
     *
     * @param parameters parameters
     * @return DebugConnectorTask debug connector task
     */
    default DebugConnectorTask getConnectDebuggerTask(HarmonyLaunchTaskParameters parameters) {
        // Callers must handle a null return here and when the debugger state is null.
        if (parameters.getAndroidDebugger() == null) {
            LOG.warn("Unable to find the matching debugger.");
            return null;
        }
        LOG.info(String.format(Locale.ENGLISH, "Using debugger: %s",
            parameters.getAndroidDebugger().getId()));
        AndroidDebuggerState state = parameters.getAndroidDebuggerContext().getAndroidDebuggerState();
        if (state != null) {
            // A new facet with default configuration is built for the module on each call, because
            // the debugger's task factory takes a facet; the second argument passed is null.
            AndroidFacet facet = new AndroidFacet(
                parameters.getModule(), "DeployTargetProvider", new AndroidFacetConfiguration());
            return parameters.getAndroidDebugger()
                .getConnectDebuggerTask(parameters.getEnvironment(), null,
                    parameters.getPackageIds(), facet, state, parameters.getConfigurationType().getDisplayName());
        }
        return null;
    }

    /**
     * Check if cancelled
     */
    class HarmonyCheckCanceled extends LaunchTaskExecutor.CheckCanceled {

        private final ProcessHandlerLaunchStatus launchStatus;

        public HarmonyCheckCanceled(@NotNull ProgressIndicator indicator,
            @NotNull ProcessHandlerLaunchStatus launchStatus,
            Task.Backgroundable task) {
            super(indicator, task);
            this.launchStatus = launchStatus;
        }

        @Override
        public void run() {
            // Polls about once a millisecond until the inherited isExit flag is set; an interrupt
            // is only logged and polling continues.
            while (!isExit) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    LaunchTaskRunner.LOG.info("Sleep error when canceled task.");
                }

                if (!indicator.isCanceled()) {
                    continue;
                }
                // The true argument is passed with the message to terminateLaunch once
                // cancellation is seen.
                launchStatus.terminateLaunch("Launch canceled by the user.", true);
                // Only a ProgressIndicatorEx leads to finishing the task and leaving the loop.
                // With other indicator types the loop runs until isExit is set, calling
                // terminateLaunch on each pass.
                if (indicator instanceof ProgressIndicatorEx) {
                    ((ProgressIndicatorEx) indicator).finish(task);
                    task.notifyFinished();
                    break;
                }
            }
        }
    }

    /**
     * Listener of LaunchedProcess
     */
    class LaunchedProcessListener extends ProcessAdapter {
        private String bundleName;
        private Project project;
        private IDevice device;
        /**
         * Null when built through either shorter constructor; then nothing was registered.
         */
        private LaunchTaskRunner.HosDeviceChangeRunListenerImpl hosDeviceChangeListener;

        public LaunchedProcessListener(Project project, String bundleName) {
            this.project = project;
            this.bundleName = bundleName;
        }

        public LaunchedProcessListener(String bundleName) {
            // With no project, processTerminated only unregisters and stops tracing.
            this(null, bundleName);
        }

        public LaunchedProcessListener(Project project, String bundleName, IDevice device,
            LaunchTaskRunner.HosDeviceChangeRunListenerImpl hosDeviceChangeListener) {
            this(project, bundleName);
            this.device = device;
            this.hosDeviceChangeListener = hosDeviceChangeListener;
            if (hosDeviceChangeListener != null) {
                // This registration is undone in processTerminated, or by the device listener
                // itself when its device disconnects.
                AndroidDebugBridge.addDeviceChangeListener(hosDeviceChangeListener);
            }
        }

        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
            AndroidDebugBridge.removeDeviceChangeListener(hosDeviceChangeListener);
            // interval, the end condition is: the process is terminated
            TraceHelp.traceStop(LaunchTaskRunner.TRACE_TYPE, bundleName);

            if (project != null) {
                PropertiesComponent properties = PropertiesComponent.getInstance(project);
                // A pending attach, flagged by "readyToAttach", keeps the app running and the
                // webpack watch open.
                boolean isAttach = PropertiesComponent.getInstance(project).getBoolean("readyToAttach");
                if (device != null && !isAttach) {
                    WebpackManager.closeWatch(project);
                    device.forceStop(bundleName);
                }
                // Cleared on every termination, so the next run stops the app unless the flag is
                // set again.
                properties.setValue("readyToAttach", false);
            }
        }
    }

    /**
     * Check if device disconnected
     */
    class HosDeviceChangeRunListenerImpl implements AndroidDebugBridge.IDeviceChangeListener {
        private ProcessHandler processHandler;
        private IDevice runningDevice;

        public HosDeviceChangeRunListenerImpl(ProcessHandler processHandler, IDevice runningDevice) {
            this.processHandler = processHandler;
            this.runningDevice = runningDevice;
        }

        @Override
        public void deviceConnected(IDevice device) {
            AdbDeviceFileSystemService.LOGGER.info(String.format(Locale.ENGLISH, "Device connected: %s", device));
        }

        @Override
        public void deviceDisconnected(IDevice device) {
            AdbDeviceFileSystemService.LOGGER.info(String.format(Locale.ENGLISH, "Device disconnected: %s", device));

            // Reacts only when the disconnected device is offline and has the running device's
            // serial; other devices are ignored. It then destroys the process and unregisters
            // itself so later events are not handled.
            if (!device.isOnline() && device.getSerialNumber().equals(runningDevice.getSerialNumber())) {
                this.processHandler.destroyProcess();
                AndroidDebugBridge.removeDeviceChangeListener(this);
            }
        }

        @Override
        public void deviceChanged(IDevice device, int changeMask) {
            // Changes are only logged; only a disconnect ends the process.
            AdbDeviceFileSystemService.LOGGER.info(String.format(Locale.ENGLISH, "Device changed: %s", device));
        }
    }
}
