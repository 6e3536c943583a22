/*
 * Supplies the debugger-connection task for attaching to a process that is already running. The
 * constructor passes the params' environment, application ids, module, state and debugger to the
 * parent task with the attach launch type. Both client lookups then return what the stored
 * HosCppClient holds.
 */
package com.huawei.hos.attach;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.OhosClient;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.util.LaunchStatus;
import com.huawei.hos.HosConnectDebuggerTask;
import com.huawei.hos.HosCppClient;
import com.huawei.ohos.attach.LaunchType;

import org.jetbrains.annotations.NotNull;

/**
 * attach调试的debuggerTask
 *
 */
public class HosAttachDebuggerTask extends HosConnectDebuggerTask {
    private HosCppClient myClient;

    public HosAttachDebuggerTask(LaunchAttachTaskParams params) {
        super(
            params.getEnvironment(),
            params.getApplicationIds(),
            params.getModuleWrapper(),
            params.getState(),
            params.getDebugger(),
            LaunchType.ATTACH_DEBUGGER_TO_PROCESS);
        // Kept so both lookups below can answer immediately; a null client from the params makes
        // either lookup throw NullPointerException.
        myClient = params.getClient();
    }

    @Override
    protected Client waitForClient(@NotNull IDevice device,
        @NotNull LaunchStatus state,
        @NotNull ConsolePrinter printer) {
        // Ignores device, state and printer and returns at once rather than consulting the device
        // for a new process.
        return myClient.getClient();
    }

    @Override
    protected OhosClient waitForOhosClient(@NotNull IDevice device,
            @NotNull LaunchStatus state,
            @NotNull ConsolePrinter printer) {
        return myClient.getOhosClient();
    }
}
