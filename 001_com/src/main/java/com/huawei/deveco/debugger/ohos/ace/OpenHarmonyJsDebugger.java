/*
 * Supplies the JS debugger entry points. getConnectDebuggerTask creates the task used after a
 * launch, and attachToClient attaches to a client that is already running. Attaching first checks
 * the client description, product and target. It then builds a Js Attach run configuration that
 * holds the client, debug type and debugger state, and runs it with the platform debug executor,
 * which leads to JsAttachConfiguration.getState and JsAttachState.execute. createState returns a
 * fresh DebuggerState, and getSortId reports a fixed order value.
 */
package com.huawei.deveco.debugger.ohos.ace;

import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.DebugClientData;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.debugger.ConnectDebuggerTask;
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebugger;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.execution.Executor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * js调试器
 *
 */
public class OpenHarmonyJsDebugger implements OpenHarmonyDebugger {
    /**
     * 调试器id
     */
    public static final String ID = "Js";

    /**
     * 调试器显示名称
     */
    public static final String DISPLAY_NAME = DebugType.JS_DEBUG_TYPE.getDebugType();

    private static final Logger LOG = Logger.getInstance(OpenHarmonyJsDebugger.class);

    /**
     * 调试器排序id
     */
    private static final int SORT_ID = 1;


    @NotNull
    @Override
    public String getId() {
        return ID;
    }

    @Override
    public DebuggerState createState() {
        return new DebuggerState();
    }

    /**
     * 为所选调试客户端创建JsAttach运行配置
     *
     * @param project       所在的project
     * @param debugClient   要调试的客户端
     * @param debuggerState debugger状态
     * @return RunnerAndConfigurationSettings
     */
    public RunnerAndConfigurationSettings createRunnerAndConfigurationSettings(Project project,
                                                                               DebugClient debugClient,
                                                                               DebuggerState debuggerState) {
        // The shared JsAttachConfigurationType instance supplies the factory whose templates are
        // JsAttachConfiguration objects.
        ConfigurationFactory configurationFactory = JsAttachConfigurationType.getInstance()
                                                                             .getConfigurationFactory();
        // pid stays 0 when the client's pid string is not a number. The parse failure is only
        // logged at info level, and the configuration is still created.
        int pid = 0;
        try {
            pid = Integer.parseInt(debugClient.getClientData().getPid());
        } catch (NumberFormatException e) {
            LOG.info(e.getMessage());
        }
        // Example: a pid string of "1234" gives the display name followed by " Debugger (1234)",
        // and a pid of "abc" gives " Debugger (0)". Locale.ENGLISH fixes how the number is
        // formatted.
        String runnerConfigurationName = String.format(Locale.ENGLISH, "%s Debugger (%d)", getDisplayName(), pid);
        RunnerAndConfigurationSettings runnerConfigurationSettings = RunManager.getInstance(project)
                                                                               .createConfiguration(runnerConfigurationName,
                                                                                       configurationFactory);

        // The cast is guarded, so settings holding any other configuration type are returned
        // without a client, state or debug type.
        if (runnerConfigurationSettings.getConfiguration() instanceof JsAttachConfiguration) {
            JsAttachConfiguration jsAttachRunConfig
                    = (JsAttachConfiguration) runnerConfigurationSettings.getConfiguration();
            jsAttachRunConfig.setDebugClient(debugClient);
            // getDisplayName is called on this object, so an overriding subclass writes its own
            // name here. JsAttachState compares that name against the dual debugger's name when it
            // chooses a runner.
            jsAttachRunConfig.getHarmonyDebuggerContext().setDebuggerType(getDisplayName());
            jsAttachRunConfig.setDebugType(this.getDisplayName());
            jsAttachRunConfig.setDebuggerState(debuggerState);
            // Before-run tasks are cleared, so running this configuration triggers none of them
            // ahead of the attach.
            jsAttachRunConfig.setBeforeRunTasks(Collections.emptyList());
        }
        return runnerConfigurationSettings;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @NotNull
    @Override
    public ConnectDebuggerTask getConnectDebuggerTask(Devices hdcDevice, String packageName, ExecutionEnvironment env,
                                                      DebuggerState state) {
        return new OhosConnectJsDebuggerTask(hdcDevice, packageName, this, env, state);
    }

    /**
     * 附加到所选客户端，创建运行配置并以调试模式执行
     *
     * @param project         所在的project
     * @param debuggerState   debugger状态
     * @param selectedClients 所选的调试客户端
     */
    @Override
    public void attachToClient(Project project, DebuggerState debuggerState, DebugClient selectedClients) {
        DebugClientData clientData = selectedClients.getClientData();
        OhosProduct product = debuggerState.getProduct();
        OhosTarget target = debuggerState.getTarget();
        // A client without data or description is skipped silently, while a missing product or
        // target below shows an error notification.
        if (clientData == null || clientData.getClientDescription() == null) {
            return;
        }
        // A missing product or target raises an error notification and stops the attach.
        if (Objects.isNull(product)) {
            DebuggerUtil.notifyError("The product to debug cannot be empty.", project);
            return;
        }
        if (Objects.isNull(target)) {
            DebuggerUtil.notifyError("The target to debug cannot be empty.", project);
            return;
        }
        RunnerAndConfigurationSettings runnerConfigurationSettings
                = createRunnerAndConfigurationSettings(project, selectedClients, debuggerState);
        Executor debugExecutor = DefaultDebugExecutor.getDebugExecutorInstance();
        // The configuration runs under the platform debug executor, which obtains the state from
        // JsAttachConfiguration.getState and then executes it.
        ProgramRunnerUtil.executeConfiguration(runnerConfigurationSettings, debugExecutor);
    }

    @Override
    public int getSortId() {
        return SORT_ID;
    }
}
