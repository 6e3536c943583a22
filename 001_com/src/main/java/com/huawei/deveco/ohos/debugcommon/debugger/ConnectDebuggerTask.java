package com.huawei.deveco.ohos.debugcommon.debugger;

import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.LaunchInfo;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.intellij.execution.process.ProcessHandler;

/**
 * Connects a debugger to a launched app: waits until the app's debuggable process shows on the device, then
 * launches the debugger on it.
 */
public abstract class ConnectDebuggerTask {
    private static final int POLL_INTERVAL_MILLIS = 500;

    private static final int TIMEOUT_SECONDS = 15;

    protected final Devices device;

    protected final String packageName;

    protected ConnectDebuggerTask(Devices device, String packageName) {
        this.device = device;
        this.packageName = packageName;
    }

    /**
     * Waits for the debuggable process of the app on the device (checked every half second, for at most 15
     * seconds).
     *
     * @param consolePrinter where the wait is told
     * @return the app's process, or null when it did not show in time
     */
    public DebugClient waitForClient(OpenHarmonyConsolePrinter consolePrinter) {
        if (device == null) {
            consolePrinter.stderr("No device to connect the debugger to.");
            return null;
        }
        consolePrinter.stdout("Waiting for process: " + packageName);
        long deadline = System.currentTimeMillis() + TIMEOUT_SECONDS * 1000L;
        while (System.currentTimeMillis() < deadline) {
            for (DebugClient client : device.getAllDebugClientList()) {
                if (client.getClientData() != null && packageName.equals(client.getClientData().getPackageName())) {
                    return client;
                }
            }
            try {
                Thread.sleep(POLL_INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        consolePrinter.stderr("Process " + packageName + " is not found. Aborting session.");
        return null;
    }

    /**
     * Launches the debugger on the app's process, unless the launch ended or no process was found.
     *
     * @param launchInfo the launch
     * @param consolePrinter the launch's console
     * @param launchStatus the launch's status
     * @param debugClient the app's process
     */
    public void perform(LaunchInfo launchInfo, OpenHarmonyConsolePrinter consolePrinter,
        OpenHarmonyLaunchStatus launchStatus, DebugClient debugClient) {
        if (debugClient == null) {
            launchStatus.terminateLaunch("Unable to connect the debugger: the app's process was not found.", true);
            return;
        }
        if (launchStatus.isLaunchTerminated()) {
            return;
        }
        consolePrinter.stdout("Connecting to " + packageName);
        launchDebugger(launchInfo, consolePrinter, launchStatus, debugClient);
    }

    /**
     * Starts the debugger on the app's process.
     *
     * @param launchInfo the launch
     * @param consolePrinter the launch's console
     * @param launchStatus the launch's status
     * @param debugClient the app's process
     * @return the process handler of the debug session, or null when it comes later
     */
    public abstract ProcessHandler launchDebugger(LaunchInfo launchInfo, OpenHarmonyConsolePrinter consolePrinter,
        OpenHarmonyLaunchStatus launchStatus, DebugClient debugClient);
}
