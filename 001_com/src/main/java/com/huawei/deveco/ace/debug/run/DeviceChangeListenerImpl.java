/*
 * Watches device events from the debug connector on behalf of one debug session and logs every
 * connect, disconnect and change. When a change reports that the device of the configured client
 * is no longer online, it stops the session. For a connect-server launcher it also detaches the
 * stored process handler and disposes the launcher if it is still running. It then unregisters
 * itself. The client, launcher and handler are set after construction; without a client or client
 * device no event ever matches, so the listener stays registered.
 */
package com.huawei.deveco.ace.debug.run;

import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.deveco.ace.debug.run.launcher.ConnectServerLauncher;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.hdclib.ohos.hdc.Hilog;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.xdebugger.XDebugSession;

import java.util.Locale;

/**
 * DeviceChangeListenerImpl
 */
public class DeviceChangeListenerImpl implements HarmonyDebugConnector.IDeviceChangeListener {

    private static final String TAG = "ace-debugger";
    private DebugClient openClient;
    private DebugLauncherBase debugLauncherBase;
    private ProcessHandler processHandler;
    /**
     * Fixed at construction, unlike the client, launcher and handler, which are set later and may
     * still be null when events arrive.
     */
    private final XDebugSession session;

    /**
     * DeviceChangeListenerImpl
     *
     * @param session session
     */
    public DeviceChangeListenerImpl(XDebugSession session) {
        this.session = session;
    }

    /**
     * Get OpenClient
     *
     * @return DebugClient
     */
    public DebugClient getOpenClient() {
        return openClient;
    }

    /**
     * Set OpenClient
     *
     * @param openClient openClient
     */
    public void setOpenClient(DebugClient openClient) {
        this.openClient = openClient;
    }

    /**
     * Get DebugLauncherBase
     *
     * @return DebugLauncherBase
     */
    public DebugLauncherBase getDebugLauncherBase() {
        return debugLauncherBase;
    }

    /**
     * Set DebugLauncherBase
     *
     * @param debugLauncherBase debugLauncherBase
     */
    public void setDebugLauncherBase(DebugLauncherBase debugLauncherBase) {
        this.debugLauncherBase = debugLauncherBase;
    }

    /**
     * Get ProcessHandler
     *
     * @return ProcessHandler
     */
    public ProcessHandler getProcessHandler() {
        return processHandler;
    }

    /**
     * Set ProcessHandler
     *
     * @param processHandler processHandler
     */
    public void setProcessHandler(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    @Override
    public void deviceConnected(Devices device) {
        // Connect and disconnect events are only logged; stopping the session happens solely in
        // deviceChanged.
        Hilog.info(TAG, String.format(Locale.ENGLISH, "Device connected: %s", device));
    }

    @Override
    public void deviceDisconnected(Devices device) {
        Hilog.info(TAG, String.format(Locale.ENGLISH, "Device disconnected: %s", device));
    }

    @Override
    public void deviceChanged(Devices device) {
        Hilog.info(TAG, String.format(Locale.ENGLISH, "Device changed: %s", device));
        // Stop debugging when the debugged device goes offline
        if (!device.isOnline() && equalsDevice(device)) {
            session.stop();
            if (debugLauncherBase instanceof ConnectServerLauncher connectLauncher) {
                // Without a handler there is nothing to detach, and the launcher is left
                // undisposed before the listener removes itself.
                if (null == processHandler) {
                    HarmonyDebugConnector.removeDeviceChangeListener(this);
                    return;
                }
                // Disconnect the process from the client
                processHandler.detachProcess();
                // dispose is called only on a launcher that has not already terminated.
                if (!connectLauncher.isTerminate()) {
                    connectLauncher.dispose();
                }
            }
            HarmonyDebugConnector.removeDeviceChangeListener(this);
        }
    }

    /**
     * Devices are compared by serial number: an offline event for serial "A" matches only when the
     * client's device also reports "A". A null client or client device gives false.
     */
    private boolean equalsDevice(Devices device) {
        if (null == openClient) {
            return false;
        }
        Devices openClientDevice = openClient.getDevice();
        if (null == openClientDevice) {
            return false;
        }
        return device.getSerialNumber().equals(openClientDevice.getSerialNumber());
    }
}
