/*
 * Attaches a Java debugger to a running app process over the port that ddmlib listens on for that
 * client. It moves the launch from its original process handler to a new remote debug handler and
 * opens the session through SuperAppDebuggerPanelsManager for the given module. After a successful
 * attach it carries over the earlier console text and records session data on the handler. It can
 * also stream the app's logcat into the debug console. A termination listener then waits for the
 * end of the session and force-stops the app unless the debugger only detached or the app has
 * since restarted under a new pid.
 */
package com.huawei.deveco.debugger.hos.superapp;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.NullOutputReceiver;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.TimeoutException;
import com.android.ddmlib.logcat.LogCatMessage;
import com.android.tools.idea.logcat.AndroidLogcatFormatter;
import com.android.tools.idea.logcat.AndroidLogcatPreferences;
import com.android.tools.idea.logcat.AndroidLogcatService;
import com.android.tools.idea.logcat.output.LogcatOutputSettings;
import com.android.tools.idea.run.AndroidDebugState;
import com.android.tools.idea.run.AndroidProcessText;
import com.android.tools.idea.run.AndroidRemoteDebugProcessHandler;
import com.android.tools.idea.run.AndroidSessionInfo;
import com.android.tools.idea.run.ApplicationLogListener;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.tasks.ConnectJavaDebuggerTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.intellij.debugger.DefaultDebugUIEnvironment;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class ConnectSuperAppJavaDebuggerTask extends ConnectJavaDebuggerTask {
    private static final Logger LOG = Logger.getInstance(ConnectSuperAppJavaDebuggerTask.class);
    /**
     * Passed to SuperAppDebuggerPanelsManager so the debug session is attached for this module.
     */
    private Module module;

    public ConnectSuperAppJavaDebuggerTask(@NotNull Set<String> applicationIds, @NotNull AndroidDebugger debugger, @NotNull Project project,
                                           boolean isAttachToRunningProcess, Module module) {
        super(applicationIds, debugger, project, isAttachToRunningProcess);
        this.module = module;
    }


    /**
     * Returns the new debug handler on success. On either failure path it returns null and writes
     * an error to the original handler's stderr.
     */
    public ProcessHandler launchDebugger(@NotNull LaunchInfo currentLaunchInfo, @NotNull Client client,
                                         @NotNull ProcessHandlerLaunchStatus launchStatus, @NotNull ProcessHandlerConsolePrinter printer) {
        String debugPort = Integer.toString(client.getDebuggerListenPort());
        int pid = client.getClientData().getPid();
        LOG.info(String.format(Locale.ENGLISH, "Attempting to connect debugger to port %1$s [client %2$d]", debugPort, pid));
        ProcessHandler processHandler = launchStatus.getProcessHandler();
        // The original handler is detached before the attach is tried. The launch status and
        // printer are then pointed at the new handler, so later launch output goes to the debug
        // console.
        processHandler.detachProcess();
        AndroidRemoteDebugProcessHandler debugProcessHandler = new AndroidRemoteDebugProcessHandler(this.myProject);
        launchStatus.setProcessHandler(debugProcessHandler);
        printer.setProcessHandler(debugProcessHandler);
        // Reusing the existing content descriptor lets the debug session take over the run tab
        // that is already open.
        RunContentDescriptor descriptor = currentLaunchInfo.env.getContentToReuse();
        // Socket transport as a client, not in server mode, to the local port ddmlib exposes for
        // this client's debugger.
        RemoteConnection connection = new RemoteConnection(true, "localhost", debugPort, false);
        AndroidDebugState debugState = new AndroidDebugState(this.myProject, debugProcessHandler, connection, currentLaunchInfo.consoleProvider);
        RunContentDescriptor debugDescriptor;
        try {
            // Copies the launch environment and keeps its executor and runner, so the debug
            // session runs under the same run profile and target.
            ExecutionEnvironment debugEnv = new ExecutionEnvironmentBuilder(currentLaunchInfo.env).executor(currentLaunchInfo.executor).runner(currentLaunchInfo.runner).contentToReuse(descriptor).build();
            debugDescriptor = SuperAppDebuggerPanelsManager.getInstance(myProject, module).attachVirtualMachine((new DefaultDebugUIEnvironment(debugEnv, debugState, connection, false)));
        } catch (ExecutionException e) {
            processHandler.notifyTextAvailable("ExecutionException: " + e.getMessage() + ".", ProcessOutputTypes.STDERR);
            return null;
        }

        if (debugDescriptor == null) {
            processHandler.notifyTextAvailable("Unable to set up a debug session with the application.", ProcessOutputTypes.STDERR);
            return null;
        } else {
            // Text already printed to the old handler is replayed into the debug handler, so the
            // console keeps its history across the switch.
            AndroidProcessText oldText = AndroidProcessText.get(processHandler);
            if (oldText != null) {
                oldText.printTo(debugProcessHandler);
            }

            RunProfile runProfile = currentLaunchInfo.env.getRunProfile();
            // Stays null when the run profile is not a RunConfiguration; AndroidSessionInfo.create
            // receives that null as is.
            RunConfiguration runConfiguration = runProfile instanceof RunConfiguration ? (RunConfiguration) runProfile : null;
            AndroidSessionInfo.create(debugProcessHandler, debugDescriptor, runConfiguration, currentLaunchInfo.executor.getId(), currentLaunchInfo.executor.getActionName(), currentLaunchInfo.env.getExecutionTarget());
            // Storing the client and the device API level on the handler lets other code read them
            // back from the debug process handler.
            debugProcessHandler.putUserData(AndroidSessionInfo.ANDROID_DEBUG_CLIENT, client);
            debugProcessHandler.putUserData(AndroidSessionInfo.ANDROID_DEVICE_API_LEVEL, client.getDevice().getVersion());
            captureLogcatOutput(client, debugProcessHandler);
            addDebugProcessListener(debugProcessHandler, client);
            return debugProcessHandler;

        }
    }

    /**
     * The package name, device and pid are captured at attach time. The termination listener later
     * compares them with the device's current client to tell whether the app restarted.
     */
    private void addDebugProcessListener(ProcessHandler debugProcessHandler, Client client) {
        String pkgName = client.getClientData().getClientDescription();
        IDevice device = client.getDevice();
        int pid = client.getClientData().getPid();

        debugProcessHandler.addProcessListener(new MyProcessAdapter(pkgName, debugProcessHandler, device, pid));
    }


    /**
     * Forwards logcat lines for one package and pid into the debug process console. It prints a
     * one-time explanatory header before the first line.
     */
    private static final class LogcatListener extends ApplicationLogListener {
        private final AndroidLogcatFormatter myFormatter =
                new AndroidLogcatFormatter(ZoneId.systemDefault(), new AndroidLogcatPreferences());

        private final ProcessHandler myDebugProcessHandler;
        /**
         * compareAndSet(true, false) succeeds only once, so the header is printed exactly once
         * even if several threads deliver messages.
         */
        private final AtomicBoolean myIsFirstMessage = new AtomicBoolean(true);

        private LogcatListener(String packageName,
                               int pid,
                               @NotNull ProcessHandler debugProcessHandler) {
            super(packageName, pid);
            myDebugProcessHandler = debugProcessHandler;
        }

        @Override
        protected String formatLogLine(@NotNull LogCatMessage line) {
            // Every line is formatted with the shared SIMPLE_FORMAT, using the system default time
            // zone given to the formatter.
            return myFormatter.formatMessage(SIMPLE_FORMAT, line.getHeader(), line.getMessage());
        }

        @Override
        protected void notifyTextAvailable(@NotNull String message, @NotNull Key key) {
            if (myIsFirstMessage.compareAndSet(true, false)) {
                String header =
                        "Capturing and displaying logcat messages from application. This behavior can be disabled in the \"Logcat Output\"" +
                                " section of the \"Debugger\" settings page." + System.lineSeparator();
                myDebugProcessHandler.notifyTextAvailable(header, ProcessOutputTypes.STDOUT);
            }
            myDebugProcessHandler.notifyTextAvailable(message, key);
        }

        /**
         * The custom format is built once and shared by all listener instances.
         */
        private static final String SIMPLE_FORMAT = AndroidLogcatFormatter.createCustomFormat(false, false, false, true);
    }

    /**
     * Does nothing when debug logcat output is turned off in the Logcat Output settings.
     */
    private static void captureLogcatOutput(@NotNull Client client, @NotNull ProcessHandler debugProcessHandler) {
        if (!LogcatOutputSettings.getInstance().isDebugOutputEnabled()) {
            return;
        }

        IDevice device = client.getDevice();
        // When client data is missing, the package name and pid fall back to fixed placeholder
        // values instead of throwing.
        String packageName = client.getClientData() != null ? client.getClientData().getClientDescription() : "";
        int pid = client.getClientData() != null ? client.getClientData().getPid() : 0;
        AndroidLogcatService.LogcatListener logListener = new ConnectSuperAppJavaDebuggerTask.LogcatListener(packageName, pid, debugProcessHandler);

        LOG.info(String.format(Locale.ENGLISH, "captureLogcatOutput(\"%s\")", device.getName()));
        AndroidLogcatService.getInstance().addListener(device, logListener, true);

        // remove logcat listener when debugging completes
        debugProcessHandler.addProcessListener(new ProcessAdapter() {
            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                LOG.info(String.format(Locale.ENGLISH, "captureLogcatOutput(\"%s\"): remove listener", device.getName()));
                AndroidLogcatService.getInstance().removeListener(device, logListener);
            }
        });
    }


    /**
     * Decides what to do with the app once the debug session has fully ended. It acts only after
     * both termination callbacks have been counted.
     */
    private static class MyProcessAdapter extends ProcessAdapter {
        private final String pkgName;
        private final ProcessHandler debugProcessHandler;
        private final IDevice device;
        private final int pid;
        /**
         * Counts the termination callbacks received; the real work runs only when the count
         * reaches exactly 2.
         */
        private int myTerminationCount;
        /**
         * Starts as true and is overwritten by processWillTerminate. True means the debug process
         * is being destroyed, not merely detached.
         */
        private boolean isMyWillBeDestroyed;

        public MyProcessAdapter(String pkgName, ProcessHandler debugProcessHandler, IDevice device, int pid) {
            this.pkgName = pkgName;
            this.debugProcessHandler = debugProcessHandler;
            this.device = device;
            this.pid = pid;
            this.myTerminationCount = 0;
            isMyWillBeDestroyed = true;
        }

        @Override
        public void processWillTerminate(@NotNull ProcessEvent event, boolean willBeDestroyed) {
            LOG.info(String.format(Locale.ENGLISH, "Debugger-processWillTerminate: %s, willBeDestroyed=%b", this.pkgName, willBeDestroyed));
            isMyWillBeDestroyed = willBeDestroyed;
            processTerminationCallback();
        }

        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
            LOG.info(String.format(Locale.ENGLISH, "Debugger-processTerminated: %s", this.pkgName));
            processTerminationCallback();
        }

        private void processTerminationCallback() {
            // For example, processWillTerminate raises the count to 1 and the method returns.
            // processTerminated then raises it to 2 and the handling below runs.
            myTerminationCount += 1;

            // act only once both termination callbacks have arrived
            if (myTerminationCount != 2) {
                return;
            }

            // detach myself so this runs only once
            debugProcessHandler.removeProcessListener(this);

            // Looks up the package's client on the device now. A null client still falls through
            // to the force-stop decision.
            Client currentClient = device.getClient(pkgName);
            if (currentClient != null && currentClient.getClientData().getPid() != pid) {
                // app's pid has changed
                return;
            }

            if (isMyWillBeDestroyed) {
                LOG.info(String.format(Locale.ENGLISH, "Debugger terminating, so terminating process: %s", pkgName));
                try {
                    // Output is discarded. Any adb or shell failure is logged rather than thrown,
                    // so termination handling is never interrupted.
                    device.executeShellCommand("am force-stop " + pkgName, new NullOutputReceiver());
                } catch (TimeoutException | AdbCommandRejectedException | ShellCommandUnresponsiveException | IOException e) {
                    LOG.error(e);
                }
            } else {
                LOG.info(String.format(Locale.ENGLISH, "Debugger detaching, leaving process alive: %s", pkgName));
            }
        }
    }
}
