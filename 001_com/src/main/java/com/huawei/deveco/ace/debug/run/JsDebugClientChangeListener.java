package com.huawei.deveco.ace.debug.run;

import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.deveco.ace.debug.run.launcher.ConnectServerLauncher;
import com.huawei.deveco.ace.debug.run.launcher.PandaLauncher;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.DebugClientData;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.hdclib.ohos.hdc.Hilog;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.XDebugSession;

import java.util.Locale;

/**
 * Js Debug Client Change Listener
 */
public class JsDebugClientChangeListener implements HarmonyDebugConnector.IJSChangeListener {

    /**
     * launcher is checked for ConnectServerLauncher and debugLauncherBase for PandaLauncher. The
     * two are tested independently.
     */
    private DebugClient openClient;
    private final DebugLauncherBase launcher;
    private final boolean isOhosTest;
    private final DebugLauncherBase debugLauncherBase;
    private final XDebugSession session;
    private ProcessHandler oldProcessHandler;

    /**
     * Gets JsDebugClientChangeListener instance.
     *
     * @param launcher launcher
     * @param isOhosTest isOhosTest
     * @param debugLauncherBase debugLauncherBase
     * @param session session
     */
    public JsDebugClientChangeListener(DebugLauncherBase launcher, boolean isOhosTest,
        DebugLauncherBase debugLauncherBase, XDebugSession session) {
        this.launcher = launcher;
        this.isOhosTest = isOhosTest;
        this.debugLauncherBase = debugLauncherBase;
        this.session = session;
    }

    /**
     * Get Open DebugClient
     *
     * @return DebugClient
     */
    public DebugClient getOpenClient() {
        return openClient;
    }

    /**
     * Set Open DebugClient
     *
     * @param openClient openClient
     */
    public void setOpenClient(DebugClient openClient) {
        this.openClient = openClient;
    }

    /**
     * Get old ProcessHandler
     *
     * @return ProcessHandler
     */
    public ProcessHandler getOldProcessHandler() {
        return oldProcessHandler;
    }

    /**
     * Set old ProcessHandler
     *
     * @param oldProcessHandler oldProcessHandler
     */
    public void setOldProcessHandler(ProcessHandler oldProcessHandler) {
        this.oldProcessHandler = oldProcessHandler;
    }

    /**
     * Listen to device client add events
     *
     * @param devices devices
     * @param pid pid
     * @param name name
     */
    @Override
    public void jsDebugAdd(Devices devices, String pid, String name) {
        Hilog.info("ace-debugger", String.format(Locale.ENGLISH, "Client %s is connected.", pid));
    }

    /**
     * Listen to device client delete events
     *
     * @param devices devices
     * @param pid pid
     * @param name name
     */
    @Override
    public void jsDebugRemove(Devices devices, String pid, String name) {
        Hilog.info("ace-debugger", String.format(Locale.ENGLISH, "Client %s is disconnected.", pid));
        // With no open client or client data, the listener unregisters without stopping the
        // session.
        if (null == openClient) {
            HarmonyDebugConnector.removeJsDebugClientChangeListener(this);
            return;
        }
        DebugClientData clientData = openClient.getClientData();
        if (null == clientData) {
            HarmonyDebugConnector.removeJsDebugClientChangeListener(this);
            return;
        }
        String clientDataPid = clientData.getPid();
        // Only an exact, non-empty pid match stops debugging. An empty client pid never matches.
        if (StringUtil.isNotEmpty(clientDataPid) && clientDataPid.equals(pid)) {
            // The Panda launcher is marked as the same process before any detach or dispose
            // happens below.
            if (debugLauncherBase instanceof PandaLauncher pandaLauncher) {
                // When the debugging processes are the same, set true
                pandaLauncher.setSameProcess(true);
            }

            // In a test run there is no old handler, so only the socket is disposed.
            if (launcher instanceof ConnectServerLauncher connectLauncher) {
                //If it is a test, the oldProcessHandler is empty.
                if (!isOhosTest && null != oldProcessHandler) {
                    // Disconnect the process from the client
                    oldProcessHandler.detachProcess();
                }

                // Skip dispose when the launcher has already terminated.
                if (!connectLauncher.isTerminate()) {
                    // Close clientSocket
                    connectLauncher.dispose();
                }
            }

            // debug session StopEvent
            session.stop();
            // Only the debugged client's removal unregisters this listener; other clients' are
            // ignored.
            HarmonyDebugConnector.removeJsDebugClientChangeListener(this);
        }
    }
}
