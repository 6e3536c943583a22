/*
 * Launches a Panda debug session. The constructor reads the app's PID from the client data, builds
 * a PandaDAPServer with it, and creates and initializes a DSP client on that server's local port.
 * It registers the server with Disposer so the server is disposed together with this launcher.
 * preConditions checks that the debugger socket on the device is listening and, on success, stores
 * a port-forward operation. start retries that check, then runs PandaStartTask with the forward
 * operation, the WebSocket port and the server. dispose closes the client, stops the native
 * session in dual mode, removes the forward, may force-stop the app and clears the project's
 * IS_DEBUG flag.
 */
package com.huawei.deveco.ace.debug.run.launcher;

import com.google.common.util.concurrent.Uninterruptibles;
import com.huawei.dap.framework.DSPClient;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle;
import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.DebugClientData;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.CommonConstants;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebugger;
import com.huawei.deveco.panda.PandaDAPServer;
import com.huawei.deveco.panda.util.PandaUtils;
import com.huawei.deveco.sourcemap.util.ForwardOperation;
import com.huawei.deveco.sourcemap.util.OpenForwardOperation;
import com.huawei.deveco.sourcemap.util.OpenInstanceForwardOperation;
import com.huawei.deveco.sourcemap.util.OpenMultiInstanceForwardOperation;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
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

public class PandaLauncher extends DebugLauncherBase {
    private static final Logger LOG = Logger.getInstance(PandaLauncher.class);

    @NotNull
    private final DSPClient dspClient;
    /**
     * -1 when the client has no data or its PID string is not a number.
     */
    private final int clientPid;
    @NotNull
    private final PandaDAPServer dspServer;
    private final int wsPort;
    private final String packageName;
    private final String debuggerName;
    private final Devices device;
    @NotNull
    private final Project project;
    @NotNull
    private final DebugClient openClient;
    private final LauncherParamBase launcherParam;
    @NotNull
    private final ProcessHandlerConsolePrinter consolePrinter;
    /**
     * Stays null until preConditions succeeds or the setter is called; start and dispose both
     * check for null.
     */
    private OpenForwardOperation openForwardOperation;
    /**
     * False by default; while it is false and the launch is not dual, dispose force-stops the app.
     */
    private boolean isSameProcess;

    public PandaLauncher(@NotNull Project project, @NotNull DebugClient openClient, @NotNull LauncherParamBase launcherParam, @NotNull ProcessHandlerConsolePrinter consolePrinter) {
        super(consolePrinter, consolePrinter.getProcessHandler());
        this.project = project;
        this.openClient = openClient;
        this.launcherParam = launcherParam;
        this.consolePrinter = consolePrinter;
        // project is assigned first because the PID lookup uses it for its error notification.
        this.clientPid = getClientPidOfOpenClient();
        this.dspServer = new PandaDAPServer(project, this.clientPid, launcherParam, consolePrinter);
        this.wsPort = launcherParam.getPort();
        this.packageName = launcherParam.getPackageName();
        this.debuggerName = "PandaDebugger";
        this.device = openClient.getDevice();
        this.dspClient = createClient("devtools", dspServer.getDspServerSocket().getLocalPort());
        dspClient.initialize(project);
        // Ties the server's lifetime to the launcher, so disposing the launcher also disposes the
        // server.
        Disposer.register(this, dspServer);
    }

    public int getClientPid() {
        return clientPid;
    }

    public PandaDAPServer getDspServer() {
        return dspServer;
    }

    public int getWsPort() {
        return wsPort;
    }

    public String getPackageName() {
        return packageName;
    }

    public OpenForwardOperation getOpenForwardOperation() {
        return openForwardOperation;
    }

    public void setOpenForwardOperation(OpenForwardOperation openForwardOperation) {
        this.openForwardOperation = openForwardOperation;
    }

    public String getDebuggerName() {
        return debuggerName;
    }

    public boolean isSameProcess() {
        return isSameProcess;
    }

    public void setSameProcess(boolean sameProcess) {
        isSameProcess = sameProcess;
    }

    public Devices getDevice() {
        return device;
    }

    public Project getProject() {
        return project;
    }

    public DebugClient getOpenClient() {
        return openClient;
    }

    public LauncherParamBase getLauncherParam() {
        return launcherParam;
    }

    public ProcessHandlerConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    /**
     * For example, a PID string "1234" yields 1234; a string "abc" shows an "invalid pid"
     * notification and yields -1.
     */
    private int getClientPidOfOpenClient() {
        DebugClientData debugClientData = openClient.getClientData();
        if (null == debugClientData) {
            return -1;
        }
        int pid = -1;
        try {
            pid = Integer.parseInt(debugClientData.getPid());
        } catch (NumberFormatException exception) {
            ProjectUtils.notifyError("Panda Debug",AceDebuggerBundle.message("invalid.pid"),project);
        }
        return pid;
    }

    @NotNull
    public Map<String, Object> createLaunchArgument() {
        Map<String, Object> arguments = new LinkedHashMap<>();
        arguments.put("type", "panda");
        arguments.put("request", "launcher");
        return arguments;
    }

    public boolean preConditions() {
        boolean result = false;
        String tid = launcherParam.getTid();
        // With a tid, the socket name is the tid followed by the debugger name, so tid "5" checks
        // "5PandaDebugger" and uses the multi-instance forward. Without a tid, it checks
        // "PandaDebugger" and uses the single-instance forward.
        if (StringUtil.isNotEmpty(tid)) {
            String tidAndDebuggerName = tid + debuggerName;
            result = ForwardOperation.isSockListening(device, openClient, tidAndDebuggerName);
            if (result) {
                openForwardOperation = new OpenMultiInstanceForwardOperation(wsPort, openClient, device, debuggerName, tid);
            } else {
                LOG.info(String.format(Locale.ENGLISH, "PandaLauncher#preConditions info: result is null， tid + debuggerName: %s", tidAndDebuggerName));
            }
        } else {
            result = ForwardOperation.isSockListening(device, openClient, debuggerName);
            if (result) {
                openForwardOperation = new OpenInstanceForwardOperation(wsPort, openClient, device, debuggerName);
            } else {
                LOG.info(String.format(Locale.ENGLISH, "PandaLauncher#preConditions info: result is null， debuggerName: %s", debuggerName));
            }
        }
        return result;
    }

    @NotNull
    @Override
    public DSPClient getDspClient() {
        return dspClient;
    }

    public void start(@NotNull Function0<Boolean> preConditions) {
        int count = 8;
        boolean result;
        for (int i = 0; i < count; i++) {
            // Each attempt calls this class's preConditions(), which also sets
            // openForwardOperation when it succeeds; the loop makes at most 8 attempts with a
            // 1-second uninterruptible sleep after each failure.
            result = preConditions();
            if (result) {
                break;
            }
            LOG.info(String.format(Locale.ENGLISH, "PandaLauncher#start preConditions false, count: %s", i));
            Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
        }

        // If every attempt failed, no forward operation exists and no task is started.
        if (null == openForwardOperation) {
            LOG.info("PandaLauncher#start error: openForwardOperation is null");
            return;
        }
        PandaStartTask pandaStartTask = new PandaStartTask(project, "Connecting to DevTools for panda…", openForwardOperation, wsPort, dspServer);


        ProgressManager.getInstance().run(pandaStartTask);
    }


    @Override
    public void dispose() {
        LOG.info(String.format(Locale.ENGLISH, "PandaLauncher#dispose Panda Debugger terminating, so terminating process: %s", packageName));
        dspClient.closeSocketClient();
        // In dual mode a native debugger session runs alongside this one, so it is stopped here if
        // the native debugger exists.
        if (launcherParam.isDual()) {
            OpenHarmonyDebugger nativeDebugger = PandaUtils.getNativeDebugger();
            if (null == nativeDebugger) {
                LOG.info("PandaLauncher#dispose error: nativeDebugger is null");
            } else {
                PandaUtils.getNativeDebugger().stopXDebugSession(project);
            }
        }
        if (null == openForwardOperation) {
            LOG.info("PandaLauncher#dispose error: openForwardOperation is null");
        } else {
            // Removes the port forward only if preConditions or the setter created one.
            this.openForwardOperation.removeForward();
        }

        // In dual mode, or when the debug session shares the app's process, the app is not
        // force-stopped.
        if (!isSameProcess && !launcherParam.isDual()) {
            Client client = device.getClient();
            if (null == client) {
                LOG.info("PandaLauncher#dispose error: client is null");
            } else {
                // The shell command's output is ignored, and a missing device client only causes a
                // log entry.
                client.sendSyncShellCommand("aa force-stop " + packageName, 1000);
            }
        }
        // Runs after every branch above, so the project's IS_DEBUG flag is always reset to false.
        project.putUserData(CommonConstants.IS_DEBUG, false);
    }

    public void onError(@NotNull String content) {
        LOG.info(String.format(Locale.ENGLISH, "PandaLauncher#onError error: %s", content));
    }
}
