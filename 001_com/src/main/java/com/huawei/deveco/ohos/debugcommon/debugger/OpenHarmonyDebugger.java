package com.huawei.deveco.ohos.debugcommon.debugger;

import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A debugger an OpenHarmony run or attach can use (registered as com.huawei.ohos.openHarmonyDebugger): it makes its
 * state, the task that connects it to the app's process on the device, and attaches to a chosen process.
 */
public interface OpenHarmonyDebugger {
    ExtensionPointName<OpenHarmonyDebugger> EP_NAME = ExtensionPointName.create("com.huawei.ohos.openHarmonyDebugger");

    String getId();

    String getDisplayName();

    DebuggerState createState();

    /**
     * The task that waits for the app's debuggable process on the device and connects this debugger to it.
     *
     * @param hdcDevice the device
     * @param packageName the bundle name of the app
     * @param env the run's environment
     * @param state this debugger's state for the run
     * @return the task, or null when this debugger cannot connect to a launched app
     */
    default ConnectDebuggerTask getConnectDebuggerTask(Devices hdcDevice, String packageName,
        ExecutionEnvironment env, DebuggerState state) {
        return null;
    }

    /**
     * Attaches this debugger to a process running on a device.
     *
     * @param project the project
     * @param debuggerState this debugger's state
     * @param selectedClients the process chosen
     */
    default void attachToClient(Project project, DebuggerState debuggerState, DebugClient selectedClients) {
    }

    /**
     * Sets a breakpoint at a native address that a step of the ArkTS debugger reached (dual debugging).
     *
     * @param project the project
     * @param address the native function's address, as the engine reports it
     * @return 1 when set, 0 when it failed, null when this debugger does not debug native code
     */
    default Integer setBreakpoint(Project project, String address) {
        return null;
    }

    /**
     * Stops this debugger's sessions in the project (a dual session's native side, when its ArkTS side ends).
     *
     * @param project the project
     */
    default void stopXDebugSession(Project project) {
    }

    /**
     * Where the debugger comes in lists of debuggers: lower first.
     *
     * @return the sort id
     */
    int getSortId();

    /**
     * The debuggers in the order of their sort ids.
     *
     * @param debuggers the debuggers
     * @return a sorted copy
     */
    static List<OpenHarmonyDebugger> sortDebuggerList(List<OpenHarmonyDebugger> debuggers) {
        List<OpenHarmonyDebugger> sorted = new ArrayList<>(debuggers);
        sorted.sort(Comparator.comparingInt(OpenHarmonyDebugger::getSortId));
        return sorted;
    }
}
