/*
 * Plugs the native debugger into the OpenHarmony run flow. createState supplies the settings
 * holder, and getConnectDebuggerTask returns a task whose launchDebugger builds a DAP launcher
 * from the module's server install path and opens an IDE debug session around an
 * OhosCppXDebugProcess. Once sessions run, setBreakpoint and stopXDebugSession look them up
 * through the project's debugger manager, so they act only on processes of that class already
 * registered there.
 */
package com.huawei.ohos.debugger;

import com.huawei.bitfun.intellij.start.XDebugSessionStartUtils;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.LaunchInfo;
import com.huawei.deveco.ohos.debugcommon.debugger.ConnectDebuggerTask;
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.NativeDebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebugger;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.hos.HosFilePathUtils;
import com.huawei.start.CppDapConnectionUtils;
import com.huawei.start.CppDebuggerType;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.List;

/**
 * The C/C++ debugger of OpenHarmony apps ("Native Only", registered as com.huawei.ohos.openHarmonyDebugger): it
 * attaches LLDB to the app's process on the device, alone or as the native side of a dual (ArkTS and C/C++) session.
 */
public class CppOpenHarmonyDebugger implements OpenHarmonyDebugger {
    /**
     * Value that getSortId reports for this debugger.
     */
    private static final int SORT_ID = 2;

    @Override
    public String getId() {
        // A fixed id, separate from the display name, which comes from the shared native debug
        // type.
        return "Native";
    }

    @Override
    public String getDisplayName() {
        return DebugType.NATIVE_DEBUG_TYPE.getDebugType();
    }

    @Override
    public DebuggerState createState() {
        // Each run gets a fresh NativeDebuggerState; the debug process later reads its startup and
        // post-attach commands, symbol folders and static-globals flag from it when it builds the
        // attach request.
        return new NativeDebuggerState();
    }

    @Override
    public ConnectDebuggerTask getConnectDebuggerTask(Devices hdcDevice, String packageName,
        ExecutionEnvironment env, DebuggerState state) {
        return new ConnectDebuggerTask(hdcDevice, packageName) {
            @Override
            public ProcessHandler launchDebugger(LaunchInfo launchInfo, OpenHarmonyConsolePrinter consolePrinter,
                OpenHarmonyLaunchStatus launchStatus, DebugClient debugClient) {
                consolePrinter.stdout("************** start cpp debugger process ****************");
                try {
                    // Runs before the launcher and session are made; any ExecutionException or
                    // RuntimeException from here up to the session's creation ends the launch with
                    // its message, and null is returned instead of a handler.
                    HosFilePathUtils.validateNativeDir(state.getModuleWrapper());
                    var launcher = CppDapConnectionUtils.createDapConnectionLauncher(CppDebuggerType.LLDB_API,
                        HosFilePathUtils.getServerInstallPath(state.getModuleWrapper()), null);
                    // The session name is the run configuration's name plus "-Native", e.g.
                    // "entry-Native"; the factory builds the OhosCppXDebugProcess, whose
                    // constructor registers the session under the device serial and the app's pid.
                    XDebugSession session = XDebugSessionStartUtils.createXDebugSessionAndInit(env.getProject(),
                        env.getRunProfile().getName() + "-Native", launchInfo.env,
                        xDebugSession -> new OhosCppXDebugProcess(xDebugSession, launcher, debugClient, state));
                    return session.getRunContentDescriptor().getProcessHandler();
                } catch (ExecutionException | RuntimeException e) {
                    launchStatus.terminateLaunch(e.getMessage(), true);
                    return null;
                }
            }
        };
    }

    @Override
    public Integer setBreakpoint(Project project, String address) {
        List<? extends OhosCppXDebugProcess> processes = getProcesses(project);
        // Only the first registered native process receives the dual breakpoint; with no native
        // session running, the result is null, which is distinct from 0 (a session that did not
        // set it).
        return processes.isEmpty() ? null : processes.get(0).setDualBreakpoint(address);
    }

    @Override
    public void stopXDebugSession(Project project) {
        // Every native process of the project is stopped, not only the one this debugger instance
        // started.
        getProcesses(project).forEach(OhosCppXDebugProcess::stopXDebugSession);
    }

    private static List<? extends OhosCppXDebugProcess> getProcesses(Project project) {
        return XDebuggerManager.getInstance(project).getDebugProcesses(OhosCppXDebugProcess.class);
    }

    @Override
    public int getSortId() {
        return SORT_ID;
    }
}
