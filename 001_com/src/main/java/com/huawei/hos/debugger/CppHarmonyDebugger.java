/*
 * Provides the native-only debugger option: its id, display name, state and settings UI, plus the
 * HosConnectDebuggerTask used for launches. An attach request from either a Client or an
 * OhosClient is wrapped in HosCppClient. It is dropped if it has no description or a native
 * XDebugSession already has its pid. Otherwise a module is chosen, any debugger session on the
 * same debug port is stopped, and an attach run configuration carrying the client and module is
 * created and run with the Debug executor.
 */
package com.huawei.hos.debugger;

import com.android.ddmlib.Client;
import com.android.ddmlib.OhosClient;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.project.NdkProjectInfo;
import com.android.tools.idea.run.editor.AndroidDebuggerConfigurable;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.hos.HosConnectDebuggerTask;
import com.huawei.hos.HosCppClient;
import com.huawei.hos.HosFilePathUtils;
import com.huawei.hos.impl.process.HosCppXDebugProcessBase;
import com.huawei.hos.setting.attach.AttachConfigurationType;
import com.huawei.hos.setting.attach.HosAttachConfiguration;
import com.huawei.hos.setting.launch.NativeAppDebuggerConfigurable;
import com.huawei.hos.setting.launch.NativeAppDebuggerState;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * c/c++ 调试
 *
 */
public class CppHarmonyDebugger extends HarmonyDebugger {
    @Override
    @NotNull
    public String getId() {
        // Also stored as the debugger type of attach configurations in createRunnerSettings, which
        // ties those configurations back to this debugger.
        return "Native";
    }

    @Override
    @NotNull
    public AndroidDebuggerState createState() {
        return new NativeAppDebuggerState();
    }

    @Override
    @NotNull
    public String getDisplayName() {
        // Also begins every attach run configuration name, e.g. "Native Only Debugger (1234)".
        return "Native Only";
    }

    @Override
    @NotNull
    public AndroidDebuggerConfigurable<AndroidDebuggerState> createConfigurable(@NotNull RunConfiguration runConfiguration) {
        // The raw cast lets the configurable be returned under the AndroidDebuggerState-typed
        // signature.
        return (AndroidDebuggerConfigurable) new NativeAppDebuggerConfigurable<>(runConfiguration.getProject());
    }

    @Override
    @NotNull
    public DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env,
                                                     @NotNull Set<String> applicationIds,
                                                     @NotNull DebuggerState debuggerState,
                                                     @NotNull AndroidDebuggerState state) {
        // Only the exact debug type "Dual (Js + Native)" passes the whole DebuggerState to the
        // task. Any other type, including null or empty, passes just its module wrapper.
        if (StringUtils.isNotEmpty(debuggerState.getDebugType()) &&
            "Dual (Js + Native)".equals(debuggerState.getDebugType())) {
            return new HosConnectDebuggerTask(env, applicationIds, debuggerState, state, this);
        }
        return new HosConnectDebuggerTask(env, applicationIds, debuggerState.getModuleWrapper(), state, this);
    }

    @Override
    @NotNull
    public DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env,
                                                     @Nullable AndroidVersion version,
                                                     @NotNull Set<String> applicationIds,
                                                     @NotNull AndroidFacet facet,
                                                     @NotNull AndroidDebuggerState state,
                                                     @NotNull String runConfigTypeId) {
        // This overload ignores version and runConfigTypeId and takes the module from the facet.
        return new HosConnectDebuggerTask(env, applicationIds, new ModuleWrapper(facet.getModule()), state, this);
    }

    @Override
    public boolean supportsProject(@NotNull Project project) {
        // The option is offered only for projects that contain NDK modules.
        return NdkProjectInfo.get(project).hasNdkModules();
    }

    @Override
    public void attachToClient(@NotNull Project project, @NotNull Client client) {
        // Both public overloads only wrap their client and then share the private attach path
        // below.
        HosCppClient hosCppClient = new HosCppClient(client);
        attachToClient(project, hosCppClient);
    }

    @Override
    public void attachToOhosClient(@NotNull Project project, @NotNull OhosClient ohosClient) {
        HosCppClient hosCppClient = new HosCppClient(ohosClient);
        attachToClient(project, hosCppClient);
    }

    private void attachToClient(@NotNull Project project, @NotNull HosCppClient client) {
        // Without a client description the attach is abandoned with no message.
        if (client.getClientDescription() == null) {
            return;
        }

        // Stops a second native session from being created for a pid that is already being
        // debugged.
        if (hasExistingXDebugSession(project, client)) {
            return;
        }

        ModuleWrapper moduleWrapper;
        // OpenHarmony projects use the currently selected module. Others fall back to the core
        // module and throw a RuntimeException if there is none.
        if (ProjectUtil.isOpenHarmonyProject(project)) {
            moduleWrapper = new ModuleWrapper(ProjectUtil.getSelectedModule(project));
        } else {
            Module module = HosFilePathUtils.getCoreModule(project);
            if (module == null) {
                throw CodeCheckByPassUtils.createRuntimeException("The module to debug cannot be empty.");
            }
            moduleWrapper = new ModuleWrapper(module);
        }

        // 如果已经存在附着到相同port的调试器，则停掉已存在调试器
        DebuggerSession debuggerSession = findJdwpDebuggerSession(project, Integer.toString(client.getDebugPort()));
        if (debuggerSession != null) {
            // Runs before the new configuration is created and executed, so the old session is
            // already being stopped when the attach starts.
            debuggerSession.getProcess().stop(false);
        }

        RunnerAndConfigurationSettings runnerSettings = createRunnerSettings(project, client, moduleWrapper);
        ProgramRunnerUtil.executeConfiguration(runnerSettings, DefaultDebugExecutor.getDebugExecutorInstance());
    }

    protected RunnerAndConfigurationSettings createRunnerSettings(Project project,
        HosCppClient client,
        ModuleWrapper moduleWrapper) {
        // Locale.ENGLISH fixes the digit format regardless of the default locale; pid 1234 gives
        // "Native Only Debugger (1234)".
        final String runConfigName = String.format(Locale.ENGLISH, "%s Debugger (%d)", getDisplayName(), client.getPid());
        RunnerAndConfigurationSettings runnerSettings =
            RunManager.getInstance(project).createConfiguration(runConfigName, new AttachConfigurationType());
        // If the created configuration is not a HosAttachConfiguration, it is returned without
        // client, module or debugger type.
        if (runnerSettings.getConfiguration() instanceof HosAttachConfiguration) {
            HosAttachConfiguration configuration = (HosAttachConfiguration) runnerSettings.getConfiguration();
            configuration.setClient(client);
            configuration.setModuleWrapper(moduleWrapper);
            configuration.getAndroidDebuggerContext().setDebuggerType(getId());
            // With the before-run list cleared, no step such as a build runs before attaching.
            configuration.setBeforeRunTasks(Collections.emptyList());
        }
        return runnerSettings;
    }

    /**
     * 当前进程是否已经attach到特定调试器客户端上，以防止重复创建调试会话
     *
     * @param project project
     * @param client  client
     * @return false-未创建此调试会话 true-已创建此调试会话
     */
    protected boolean hasExistingXDebugSession(Project project, HosCppClient client) {
        XDebugSession[] xDebugSessions = XDebuggerManager.getInstance(project).getDebugSessions();
        for (XDebugSession debugSession : xDebugSessions) {
            XDebugProcess debugProcess = debugSession.getDebugProcess();
            if (debugProcess instanceof HosCppXDebugProcessBase) {
                HosCppXDebugProcessBase nativeAppDebugProcess = (HosCppXDebugProcessBase) debugProcess;
                // Only native debug processes are compared, so a Java-only session on the same pid
                // does not block the attach. Objects.equals also tolerates a null pid.
                if (Objects.equals(nativeAppDebugProcess.getDeviceAppPid(), client.getPid())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void detachXDebugSession(XDebugSession debugSession) {
        if (debugSession == null) {
            return;
        }
        // Detaching leaves the debugged process running rather than destroying it. A session whose
        // descriptor has no process handler is left untouched.
        RunContentDescriptor descriptor = debugSession.getRunContentDescriptor();
        ProcessHandler processHandler = descriptor.getProcessHandler();
        if (processHandler == null) {
            return;
        }
        processHandler.detachProcess();
    }

    public void stopXDebugSession(Project project) {
        List<? extends HosCppXDebugProcessBase> debugProcessList =
            XDebuggerManager.getInstance(project).getDebugProcesses(HosCppXDebugProcessBase.class);
        // Only the first native debug process is asked to handle the stop, even when several are
        // open; with none, nothing happens.
        if (!debugProcessList.isEmpty()) {
            debugProcessList.get(0).handleEventWhenStopSession();
        }
    }
}
