/*
 * Drives a QuickJS debug session for an app on a device. The constructor builds the debug adapter
 * server, connects a DSP client to that server's local socket and ties the server's lifetime to
 * this launcher. start polls preConditions up to eight times, one second apart, until the app's
 * debug socket is listening; that check also picks the port forward operation, and start then
 * hands it to a QjsStartTask run through the progress manager. dispose closes the client socket,
 * removes the forward if one exists and force-stops the package on the device.
 * openForwardOperation is the one mutable field these calls share.
 */
package com.huawei.deveco.ace.debug.run.launcher;

import com.google.common.util.concurrent.Uninterruptibles;
import com.huawei.dap.framework.DSPClient;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.qjs.QjsDAPServer;
import com.huawei.deveco.qjs.config.QjsLauncherParam;
import com.huawei.deveco.sourcemap.util.ForwardOperation;
import com.huawei.deveco.sourcemap.util.OpenForwardOperation;
import com.huawei.deveco.sourcemap.util.OpenInstanceForwardOperation;
import com.huawei.deveco.sourcemap.util.OpenMultiInstanceForwardOperation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Qjs launcher
 */
public class QjsLauncher extends DebugLauncherBase {
    private static final Logger LOG = Logger.getInstance(QjsLauncher.class);
    private final Project project;
    private final Devices openDevice;
    private final DebugClient openClient;
    private final QjsLauncherParam launcherParam;
    private final ProcessHandlerConsolePrinter consolePrinter;
    private final QjsDAPServer dspServer;
    private final DSPClient dspClient;
    private final int port;
    private final String packageName;
    /**
     * Stays null until preConditions finds a listening socket or the setter assigns it; start and
     * dispose both check it for null before use.
     */
    private OpenForwardOperation openForwardOperation;

    /**
     * Instantiates a new Qjs launcher.
     *
     * @param project        the project
     * @param openDevice     the device
     * @param openClient     the debug client
     * @param launcherParam  the launcher param
     * @param consolePrinter launcher output
     */
    public QjsLauncher(@NotNull Project project, @NotNull Devices openDevice, @NotNull DebugClient openClient,
                       @NotNull QjsLauncherParam launcherParam, @NotNull ProcessHandlerConsolePrinter consolePrinter) {
        super(consolePrinter, consolePrinter.getProcessHandler());
        this.project = project;
        this.openDevice = openDevice;
        this.openClient = openClient;
        this.launcherParam = launcherParam;
        this.consolePrinter = consolePrinter;
        this.dspServer = new QjsDAPServer(launcherParam, consolePrinter);
        this.port = launcherParam.getPort();
        this.packageName = launcherParam.getPackageName();

        // The client is pointed at whatever local port the server's socket is bound to, so the
        // server has to be constructed before this line.
        this.dspClient = createClient("quickjs", this.dspServer.getDspServerSocket().getLocalPort());
        this.dspClient.initialize(project);
        // Registers the server as a child disposable, so disposing this launcher through the
        // Disposer tree also disposes the server.
        Disposer.register(this, this.dspServer);
    }

    /**
     * Gets dsp server.
     *
     * @return the dsp server
     */
    public QjsDAPServer getDspServer() {
        return dspServer;
    }

    /**
     * Gets port.
     *
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * Gets package name.
     *
     * @return the package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Gets project.
     *
     * @return the project
     */
    public Project getProject() {
        return project;
    }

    /**
     * Gets open device.
     *
     * @return the open device
     */
    public Devices getOpenDevice() {
        return openDevice;
    }

    /**
     * Gets open client.
     *
     * @return the open client
     */
    public DebugClient getOpenClient() {
        return openClient;
    }

    /**
     * Gets launcher param.
     *
     * @return the launcher param
     */
    public QjsLauncherParam getLauncherParam() {
        return launcherParam;
    }

    /**
     * Gets console printer.
     *
     * @return the console printer
     */
    public ProcessHandlerConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    /**
     * Gets open forward operation.
     *
     * @return the open forward operation
     */
    public OpenForwardOperation getOpenForwardOperation() {
        return openForwardOperation;
    }

    /**
     * Sets open forward operation.
     *
     * @param openForwardOperation the open forward operation
     */
    public void setOpenForwardOperation(OpenForwardOperation openForwardOperation) {
        this.openForwardOperation = openForwardOperation;
    }

    @NotNull
    public Map<String, Object> createLaunchArgument() {
        // LinkedHashMap keeps insertion order, so "type" comes before "request" when the map is
        // iterated.
        Map<String, Object> launchArgs = new LinkedHashMap<>();
        launchArgs.put("type", "qjs");
        launchArgs.put("request", "launcher");
        return launchArgs;
    }

    @NotNull
    @Override
    public DSPClient getDspClient() {
        return this.dspClient;
    }

    /**
     * The preparation work: checks that the debug socket is listening and prepares the port forward operation.
     *
     * @return boolean result
     */
    public boolean preConditions() {
        boolean result;
        String tid = launcherParam.getTid();
        // With a non-empty tid, the name checked is the tid joined directly to the instance with
        // no separator; for example, tid "a" and instance "b" give "ab". A success builds a
        // multi-instance forward that carries both values.
        if (StringUtil.isNotEmpty(tid)) {
            String message = tid + launcherParam.getInstance();
            result = ForwardOperation.isSockListening(openDevice, openClient, message);
            if (result) {
                this.openForwardOperation =
                        new OpenMultiInstanceForwardOperation(port, openClient, openDevice, launcherParam.getInstance(),
                                tid);
            } else {
                String format =
                        String.format(Locale.ENGLISH, "QjsLauncher#preConditions info: result is null，"
                                + " forwardPrinciple: %s", message);
                LOG.info(format);
            }
        } else {
            // With a null or empty tid, only the instance name is checked, and a success builds a
            // single-instance forward.
            result = ForwardOperation.isSockListening(openDevice, openClient, launcherParam.getInstance());
            if (result) {
                this.openForwardOperation =
                        new OpenInstanceForwardOperation(port, openClient, openDevice, launcherParam.getInstance());
            } else {
                String format =
                        String.format(Locale.ENGLISH, "QjsLauncher#preConditions info: result is null，"
                                + " instance: %s", launcherParam.getInstance());
                LOG.info(format);
            }
        }
        // A false result does not clear openForwardOperation, so a value from an earlier call or
        // from the setter stays in place.
        return result;
    }

    /**
     * app qjs launcher.
     *
     * @param preconditions the preconditions
     */
    public void start(@NotNull Function0<Boolean> preconditions) {
        // try to check pre conditions.
        // this may lead to multiple attempts by the qjs application,
        // only wait 8s at max.
        for (int i = 0; i < 8; i++) {
            // The loop stops at the first success, so initSourcemap runs at most once. If all
            // eight checks fail, about eight seconds pass and the sourcemap is never initialised.
            boolean isPreConditionsMet = this.preConditions();
            if (isPreConditionsMet) {
                this.dspServer.initSourcemap();
                break;
            }
            // Guava's uninterruptible sleep keeps waiting through thread interrupts and restores
            // the interrupt flag afterwards, so each retry gap is always a full second.
            Uninterruptibles.sleepUninterruptibly(1L, TimeUnit.SECONDS);
        }

        String title = "Connecting to QuickJS\u2026";
        String host = launcherParam.getHost();
        // A null value here means no check succeeded and nothing was set, so no connection task
        // starts. A forward set earlier through the setter gets past this check even when every
        // check above failed.
        if (null == openForwardOperation) {
            LOG.info("QjsLauncher#start error: openForwardOperation is null");
            return;
        }
        QjsStartTask qjsStartTask = new QjsStartTask(this.project, title, openForwardOperation, host, port,
                consolePrinter, dspServer);
        ProgressManager progressManager = ProgressManager.getInstance();
        // The platform runs the task's run method in the background with a progress indicator. If
        // run throws, the platform calls the task's onThrowable instead of passing the error back
        // here.
        progressManager.run(qjsStartTask);
    }

    @Override
    public void dispose() {
        String format =
                String.format(Locale.ENGLISH, "QjsLauncher#dispose Qjs Debugger terminating, so terminating process: %s",
                        this.packageName);
        LOG.info(format);
        // The DSP client connection is closed first, before the forward is removed and the app is
        // stopped.
        this.dspClient.closeSocketClient();
        if (null == openForwardOperation) {
            LOG.info("QjsLauncher#dispose error: openForwardOperation is null");
        } else {
            openForwardOperation.removeForward();
        }
        Client client = openDevice.getClient();
        if (null == client) {
            LOG.info("QjsLauncher#dispose error: client is null");
        } else {
            // Sends "aa force-stop" with the package name as a synchronous shell command, passing
            // 1000 as the timeout argument. The command is skipped when the device has no client.
            client.sendSyncShellCommand("aa force-stop " + this.packageName, 1000);
        }
    }

    /**
     * Errors reported here are only logged at info level; the user gets no notification.
     */
    public void onError(@NotNull String content) {
        String format = String.format(Locale.ENGLISH, "QjsLauncher#onError error: %s", content);
        LOG.info(format);
    }
}
