/*
 * Starts a JS debug attach to an already running process described by HosJsAttachConfig. execute
 * takes the device and package name from the OhosClient when there is one, otherwise from the
 * plain Client, and wraps them in an AndroidProcessHandler. It then packs launch info, console
 * printer, launch status, debugger state and package id into RunnerConstructParams. getRunner
 * turns those params into a HarmonyAceProgramRunner or DualProgramRunner, which execute marks as a
 * JS attach and runs. execute returns null on every path, so the caller never receives an
 * ExecutionResult.
 */
package com.huawei.deveco.debugger.hos.attach;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.OhosClient;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.AndroidProcessText;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.ace.debug.hos.dual.DualProgramRunner;
import com.huawei.deveco.ace.debug.hos.dual.RunnerConstructParams;
import com.huawei.deveco.ace.debug.hos.run.HarmonyAceProgramRunner;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.ohos.dual.DualDebugger;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.project.Project;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosJsAttachState implements RunProfileState {
    private final ExecutionEnvironment myExecEnv;
    private final HosJsAttachConfig myAttachConfig;
    private Project project;

    public HosJsAttachState(ExecutionEnvironment execEnv,
                            Project project,
                            HosJsAttachConfig attachConfig) {
        myExecEnv = execEnv;
        myAttachConfig = attachConfig;
        this.project = project;
    }

    @Nullable
    @Override
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner runner) throws ExecutionException {
        // In both execute and getRunner the OhosClient is preferred, and the plain Client is used
        // only when getOhosClient returns null.
        OhosClient ohosClient =  myAttachConfig.getOhosClient();
        DebuggerState debuggerState = myAttachConfig.getDebuggerState();
        // A missing debugger state ends the attach only for projects that
        // ProjectUtil.isOpenHarmonyProject accepts; other projects continue with a null state.
        if (debuggerState == null) {
            if (ProjectUtil.isOpenHarmonyProject(project)) {
                return null;
            }
        }
        com.android.ddmlib.Client client = myAttachConfig.getClient();
        IDevice device = ohosClient != null ? ohosClient.getDevice() : client.getDevice();
        String packageId = ohosClient != null ? ohosClient.getClientData().getPackageName() :
            client.getClientData().getPackageName();
        // The handler is keyed by the package id and given the device found above, and
        // AndroidProcessText.attach runs before the handler is passed to the printer and launch
        // status below.
        ProcessHandler processHandler = new AndroidProcessHandler(project, packageId);
        ((AndroidProcessHandler) processHandler).addTargetDevice(device);
        AndroidProcessText.attach(processHandler);

        RunnerConstructParams params = new RunnerConstructParams();
        // The console provider handed to LaunchInfo decides how the debug console is built; see
        // getConsoleProvider.
        LaunchInfo launchInfo = new LaunchInfo(executor, runner, myExecEnv, getConsoleProvider());
        ProcessHandlerConsolePrinter printer = new ProcessHandlerConsolePrinter(processHandler);
        ProcessHandlerLaunchStatus launchStatus = new ProcessHandlerLaunchStatus(processHandler);
        params.setLaunchInfo(launchInfo);
        params.setDebuggerState(debuggerState);
        params.setOhosClient(ohosClient);
        params.setClient(client);
        String deviceType = DebuggerUtils.getDeviceType(device);
        params.setDeviceType(deviceType);
        params.setConsolePrinter(printer);
        params.setLaunchStatus(launchStatus);

        // The params expect a set of ids; for an attach it holds only the single package being
        // attached.
        Set<String> applicationIds = new HashSet<>();
        applicationIds.add(packageId);
        params.setPackageIds(applicationIds);

        HarmonyAceProgramRunner aceRunner = getRunner(params);
        if (aceRunner == null) {
            return null;
        }
        // The flag is set before execute is called, so the run below already sees the runner in
        // JS-attach mode.
        aceRunner.setJsAttach(true);
        aceRunner.execute(launchStatus, packageId);
        return null;
    }

    /**
     * For Ohos modules, builds a HarmonyAceProgramRunner from the OhosClient or, failing that, the
     * Client. It then replaces that runner with a DualProgramRunner when the state's debug type
     * equals DualDebugger.DISPLAY_NAME; for example, that debug type with an OhosClient yields new
     * DualProgramRunner(params, ohosClient). Other modules get a HarmonyAceProgramRunner built
     * from the module wrapper and the plain Client, ignoring any OhosClient and the debugger
     * state.
     */
    private HarmonyAceProgramRunner getRunner(RunnerConstructParams params) {
        Object runner;
        DebuggerState debuggerState = params.getDebuggerState();
        ModuleWrapper moduleWrapper = myAttachConfig.getModuleWrapper();
        String deviceType = params.getDeviceType();
        OhosClient ohosClient =  params.getOhosClient();
        Client client = params.getClient();
        if (moduleWrapper.isOhosModule()) {
            if (ohosClient != null) {
                runner = new HarmonyAceProgramRunner(myExecEnv, debuggerState, ohosClient, deviceType);
            } else {
                runner = new HarmonyAceProgramRunner(myExecEnv, debuggerState, client, deviceType);
            }
            // The null check on getDebugType keeps a state with no debug type on the single-runner
            // path.
            if (debuggerState.getDebugType() != null && debuggerState.getDebugType().equals(DualDebugger.DISPLAY_NAME)) {
                if (ohosClient != null) {
                    runner = new DualProgramRunner(params, ohosClient);
                } else {
                    runner = new DualProgramRunner(params, client);
                }
            }
            // Both runner kinds built above are returned through this cast to
            // HarmonyAceProgramRunner.
            return (HarmonyAceProgramRunner) runner;
        }
        return new HarmonyAceProgramRunner(myExecEnv, moduleWrapper, client, deviceType);
    }

    /**
     * Every console LaunchInfo asks for is created by DebuggerUtils.createAndAttach for the given
     * process handler and this project; the parent and executor arguments are ignored.
     */
    private com.android.tools.idea.run.ConsoleProvider getConsoleProvider() {
        return (parent, handler, exec) -> DebuggerUtils.createAndAttach(handler, project);
    }
}
