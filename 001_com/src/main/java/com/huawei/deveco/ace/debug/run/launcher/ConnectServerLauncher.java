/*
 * Launches an "app connect server" debug session. The constructor builds a ConnectServer and
 * creates a DSP client on the local port of that server's DSP socket. start polls the device until
 * the app's socket is listening, then takes a session from ConnectServerSessionManager and runs
 * ConnectServerStartTask through ProgressManager; that task starts the server with the session and
 * callback. dispose shuts down the server, the DSP client and the session in that order, then
 * force-stops the app on the device. connectServerSession is written in start and read in dispose;
 * isTerminate is set in dispose.
 */
package com.huawei.deveco.ace.debug.run.launcher;

import com.google.common.util.concurrent.Uninterruptibles;
import com.huawei.dap.framework.DSPClient;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.ace.debug.connectserver.ConnectServerSession;
import com.huawei.deveco.ace.debug.connectserver.ConnectServerSessionManager;
import com.huawei.deveco.ace.debug.server.ConnectServer;
import com.huawei.deveco.ace.debug.server.message.CallBack;
import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public class ConnectServerLauncher extends DebugLauncherBase {
    private static final Logger LOG = Logger.getInstance(ConnectServerLauncher.class);

    private final DSPClient dspClient;
    private final ConnectServer connectServer;
    private final String packageName;
    /**
     * Null until start or the setter assigns it; dispose checks for null before stopping it.
     */
    private ConnectServerSession connectServerSession;
    /**
     * Volatile, so once dispose sets the flag, other threads calling isTerminate() see the change
     * without extra locking.
     */
    private volatile boolean isTerminate;
    private final ModuleWrapper module;
    private final Project project;
    private final DebugClient client;
    private final LauncherParamBase launcherParam;
    private final ProcessHandlerConsolePrinter consolePrinter;
    private final CallBack callBack;

    public ConnectServerLauncher(@NotNull ModuleWrapper module, @NotNull Project project, @NotNull DebugClient client,
                                 @NotNull LauncherParamBase launcherParam, @NotNull ProcessHandlerConsolePrinter consolePrinter, @NotNull CallBack callBack) {
        super(consolePrinter, consolePrinter.getProcessHandler());
        this.module = module;
        this.project = project;
        this.client = client;
        this.launcherParam = launcherParam;
        this.consolePrinter = consolePrinter;
        this.callBack = callBack;
        // The server has to exist before createClient runs, because the client's port is the local
        // port of the server's DSP socket.
        this.connectServer = new ConnectServer(module, project, client, launcherParam, consolePrinter);
        this.packageName = launcherParam.getPackageName();
        this.dspClient = createClient("connect server", connectServer.getDspServerSocket().getLocalPort());
    }

    public ConnectServer getConnectServer() {
        return connectServer;
    }

    public String getPackageName() {
        return packageName;
    }

    public ConnectServerSession getConnectServerSession() {
        return connectServerSession;
    }

    public void setConnectServerSession(ConnectServerSession connectServerSession) {
        this.connectServerSession = connectServerSession;
    }

    public boolean isTerminate() {
        return isTerminate;
    }

    public void setTerminate(boolean terminate) {
        isTerminate = terminate;
    }

    public ModuleWrapper getModule() {
        return module;
    }

    public Project getProject() {
        return project;
    }

    public DebugClient getClient() {
        return client;
    }

    public LauncherParamBase getLauncherParam() {
        return launcherParam;
    }

    public ProcessHandlerConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    @NotNull
    @Override
    public DSPClient getDspClient() {
        return dspClient;
    }

    /**
     * LinkedHashMap keeps the insertion order, so "type" always comes before "request".
     */
    @NotNull
    public Map<String, Object> createLaunchArgument() {
        Map<String, Object> arguments = new LinkedHashMap<>();
        arguments.put("type", "app connect server");
        arguments.put("request", "launcher");
        return arguments;
    }

    /**
     * True once the app's socket for packageName is listening on the client's device.
     */
    public boolean preConditions() {
        return ConnectServerSessionManager.isSockListening(client, client.getDevice(), packageName);
    }

    public void start(@NotNull Function0<Boolean> preConditions) {

        // Tries at most 8 times, sleeping 1 second after each failed check, so eight failures wait
        // about 8 seconds in total. Interrupts do not cut the sleep short.
        int count = 8;
        boolean result;
        for (int i = 0; i < count; i++) {
            result = preConditions.invoke();
            if (result) {
                break;
            }
            LOG.info(String.format(Locale.ENGLISH, "ConnectServerLauncher#start preConditions false, count: %s", i));
            Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
        }

        // Runs after the loop whether the last check passed or not; the session is kept in the
        // field so dispose can stop it.
        connectServerSession = ConnectServerSessionManager.getSession(client, packageName);
        ConnectServerStartTask connectServerStartTask = new ConnectServerStartTask(connectServerSession, connectServer, callBack, project, "Connecting to the app connect server...");
        // With a Backgroundable task, ProgressManager runs it in the background under a progress
        // indicator with the given title.
        ProgressManager.getInstance().run(connectServerStartTask);
    }

    @Override
    public void dispose() {
        // Steps that need no device run first, so the server, the DSP client and the session are
        // shut down even when the early returns below fire.
        connectServer.dispose();
        LOG.info("Connect Debugger terminating, so terminating process: " + packageName);
        isTerminate = true;
        dspClient.closeSocketClient();
        if (connectServerSession != null) {
            connectServerSession.stop();
        }
        Devices device = client.getDevice();
        // A missing device or device client skips only the final force-stop, which is logged.
        if (null == device) {
            LOG.info("ConnectServerLauncher#dispose error: device is null");
            return;
        }
        Client openClient = device.getClient();
        if (null == openClient) {
            LOG.info("ConnectServerLauncher#dispose error: deviceClient is null");
            return;
        }
        // Sends the force-stop shell command for the package with a timeout of 1000 and only logs
        // the returned output.
        String result = openClient.sendSyncShellCommand("am force-stop " + packageName, 1000);
        LOG.info("ConnectServerLauncher#dispose info: am force-stop result: " + result);
    }

    /**
     * Errors are only logged; nothing is torn down here.
     */
    public void onError(@NotNull String content) {
        LOG.info(String.format(Locale.ENGLISH, "ConnectServerLauncher#onError error: %s", content));
    }
}
