/*
 * Connects a JS debugger once the launched app's process is known, choosing a program runner for
 * each launch. launchDebugger handles a plain Client and launchOhosAppDebugger an OhosClient. Both
 * resolve the module through LaunchAppInfo and getModuleWrapper, then ask isDualJsAndNative
 * whether JS and native code are debugged together. Depending on the answer, they build either a
 * DualProgramRunner from RunnerConstructParams or a single runner; a non-Ohos module with a
 * DualJsDebugger gets a DualAceProgramRunner. executeAceRunner starts the chosen runner with the
 * first package name and connects the resulting process handler to the launch status and printer
 * asynchronously. The debuggerState field is shared across launches and has its debug type
 * overwritten whenever the dual path is taken.
 */
package com.huawei.deveco.debugger.hos.debug;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.OhosClient;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.tasks.ConnectDebuggerTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.ace.debug.hos.dual.DualProgramRunner;
import com.huawei.deveco.ace.debug.hos.dual.RunnerConstructParams;
import com.huawei.deveco.ace.debug.hos.run.HarmonyAceProgramRunner;
import com.huawei.deveco.ace.debug.hos.run.dual.DualAceProgramRunner;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.app.info.ModuleInfo;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.ohos.debug.OpenHarmonyAutoDebugger;
import com.huawei.deveco.debugger.ohos.dual.DualDebugger;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConnectJsDebuggerTask extends ConnectDebuggerTask {
    private Project project;
    /**
     * First element of applicationIds, passed as the package to every runner's execute; it stays
     * null when the set is empty.
     */
    private String packageName;
    /**
     * Set only by the second constructor; the launch methods pass it to runners and overwrite its
     * debug type on the dual path.
     */
    private DebuggerState debuggerState;
    /**
     * Kept whole so the dual path can hand every id to RunnerConstructParams.
     */
    private Set<String> applicationIds;

    public ConnectJsDebuggerTask(@NotNull Set<String> applicationIds,
                                 @NotNull AndroidDebugger debugger,
                                 @NotNull Project project, boolean monitorRemoteProcess) {
        super(applicationIds, debugger, project, monitorRemoteProcess, true);
        this.applicationIds = applicationIds;
        // When the set holds several ids, which one becomes packageName depends on the set's
        // iteration order.
        if (applicationIds.size() > 0) {
            packageName = applicationIds.iterator().next();
        }
        this.project = project;
    }

    public ConnectJsDebuggerTask(@NotNull Set<String> applicationIds,
                                 @NotNull AndroidDebugger debugger,
                                 @NotNull Project project,
                                 DebuggerState debuggerState, boolean monitorRemoteProcess) {
        super(applicationIds, debugger, project, monitorRemoteProcess, true);
        this.applicationIds = applicationIds;
        if (applicationIds.size() > 0) {
            packageName = applicationIds.iterator().next();
        }
        this.project = project;
        this.debuggerState = debuggerState;
    }

    /**
     * Super apps resolve their module per device through
     * HarmonyLaunchAppInfo.getLaunchAppInfo(device), while every other launch uses the module
     * wrapper stored on the launch info. The result may be null, which both launch methods treat
     * as nothing to debug.
     */
    private ModuleWrapper getModuleWrapper(LaunchAppInfo launchAppInfo, IDevice device) {
        ModuleWrapper moduleWrapper;
        if (launchAppInfo instanceof HarmonyLaunchAppInfo && ((HarmonyLaunchAppInfo) launchAppInfo).isSuperApp()) {
            ModuleInfo info = ((HarmonyLaunchAppInfo) launchAppInfo).getLaunchAppInfo(device);
            Module module = info.getModule();
            moduleWrapper = new ModuleWrapper(module);
        } else {
            moduleWrapper = launchAppInfo.getModuleWrapper();
        }
        return moduleWrapper;
    }

    /**
     * Returns true when the project's selected Harmony debugger is the dual debugger. It also
     * returns true when the selection is the OpenHarmony auto debugger and the module is an Ohos
     * module that contains a native module. For example, the auto debugger with an Ohos module
     * that has no native module gives false. A missing context or no selected debugger also gives
     * false.
     */
    private boolean isDualJsAndNative(ModuleWrapper moduleWrapper) {
        OpenHarmonyDebuggerContext context = DebuggerUtil.getDebuggerContext(project);
        if (context == null) {
            return false;
        }
        Optional<String> optionalDebugger = context.getHarmonyDebugger();
        if (optionalDebugger.isEmpty()) {
            return false;
        }
        // Short-circuiting ensures getOhosModule is only called after isOhosModule has returned
        // true.
        return DualDebugger.DISPLAY_NAME.equals(optionalDebugger.get()) ||
            (moduleWrapper.isOhosModule() &&
                DebuggerUtils.containNativeModule(moduleWrapper.getOhosModule(), project) &&
                OpenHarmonyAutoDebugger.DISPLAY_NAME.equals(optionalDebugger.get()));
    }

    @Nullable
    @Override
    public ProcessHandler launchDebugger(@NotNull LaunchInfo launchInfo,
                                         @NotNull Client client,
                                         @NotNull ProcessHandlerLaunchStatus state,
                                         @NotNull ProcessHandlerConsolePrinter printer) {
        // A null launchInfo or client fails here with NullPointerException before any device or
        // module lookup.
        Objects.requireNonNull(launchInfo);
        Objects.requireNonNull(client);
        IDevice device = client.getDevice();
        String deviceType = DebuggerUtils.getDeviceType(device);
        LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(project);
        ModuleWrapper moduleWrapper = getModuleWrapper(launchAppInfo, device);
        if (moduleWrapper == null) {
            return null;
        }
        Object runner = null;
        // Unit-test launches never take the dual path; the flag is forwarded to the single runners
        // instead.
        boolean unitTest = launchAppInfo.isTest();
        if (moduleWrapper.isOhosModule()) {
            if (isDualJsAndNative(moduleWrapper) && !unitTest) {
                RunnerConstructParams params = new RunnerConstructParams();
                params.setLaunchInfo(launchInfo);
                // The shared debuggerState is changed in place, so its debug type remains
                // DualDebugger.DISPLAY_NAME after this launch as well.
                debuggerState.setDebugType(DualDebugger.DISPLAY_NAME);
                params.setDebuggerState(debuggerState);
                params.setClient(client);
                params.setDeviceType(deviceType);
                params.setConsolePrinter(printer);
                params.setLaunchStatus(state);
                params.setPackageIds(applicationIds);
                runner = new DualProgramRunner(params, client);
            } else {
                runner = new HarmonyAceProgramRunner(launchInfo.env, debuggerState, client, deviceType, unitTest);
            }
        } else {
            // For non-Ohos modules the runner kind depends only on whether the inherited
            // myDebugger is a DualJsDebugger; the debugger context read by isDualJsAndNative is
            // not consulted.
            if (myDebugger instanceof DualJsDebugger) {
                runner = new DualAceProgramRunner(launchInfo.env, moduleWrapper, client, deviceType);
            } else {
                runner = new HarmonyAceProgramRunner(launchInfo.env, moduleWrapper, client, deviceType, unitTest);
            }
        }
        if (runner == null) {
            return null;
        }
        // Every runner built above, dual ones included, is handed over through a cast to
        // HarmonyAceProgramRunner.
        return executeAceRunner((HarmonyAceProgramRunner) runner, state, printer);
    }

    @Nullable
    @Override
    public ProcessHandler launchOhosAppDebugger(@NotNull LaunchInfo launchInfo,
                                                @NotNull OhosClient ohosClient,
                                                @NotNull ProcessHandlerLaunchStatus state,
                                                @NotNull ProcessHandlerConsolePrinter printer) {
        // Any null argument ends the launch with null before a runner is built.
        if (launchInfo == null || ohosClient == null || state == null|| printer == null) {
            return null;
        }
        IDevice device = ohosClient.getDevice();
        String deviceType = DebuggerUtils.getDeviceType(device);
        LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(project);
        ModuleWrapper moduleWrapper = getModuleWrapper(launchAppInfo, device);
        if (moduleWrapper == null) {
            return null;
        }
        boolean unitTest = launchAppInfo.isTest();
        Object runner = null;
        // Unlike launchDebugger, this path does not check isOhosModule first, so a non-Ohos module
        // still gets a runner built from the debugger state and the OhosClient.
        if (isDualJsAndNative(moduleWrapper) && !unitTest) {
            RunnerConstructParams params = new RunnerConstructParams();
            params.setLaunchInfo(launchInfo);
            debuggerState.setDebugType(DualDebugger.DISPLAY_NAME);
            params.setDebuggerState(debuggerState);
            // Only the OhosClient is set here; on this path the params carry no plain Client.
            params.setOhosClient(ohosClient);
            params.setDeviceType(deviceType);
            params.setConsolePrinter(printer);
            params.setLaunchStatus(state);
            params.setPackageIds(applicationIds);
            runner = new DualProgramRunner(params, ohosClient);
        } else {
            runner = new HarmonyAceProgramRunner(launchInfo.env, debuggerState, ohosClient, deviceType, unitTest);
        }
        return executeAceRunner((HarmonyAceProgramRunner) runner, state, printer);
    }

    /**
     * Starts the runner for packageName and returns null at once. The process handler arrives
     * later in the then callback, which gives the descriptor's handler to both the launch status
     * and the printer, so both refer to the handler of the debug process.
     */
    private ProcessHandler executeAceRunner(HarmonyAceProgramRunner aceRunner,
                                             ProcessHandlerLaunchStatus state,
                                             ProcessHandlerConsolePrinter printer) {
        aceRunner.execute(state, packageName).then(result -> {
            RunContentDescriptor descriptor = result;
            ProcessHandler handler = descriptor.getProcessHandler();
            state.setProcessHandler(handler);
            printer.setProcessHandler(handler);
            return descriptor;
        });
        return null;
    }
}
