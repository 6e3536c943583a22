/*
 * Attaches a debugger to an already running process, given either as a ddmlib Client or as an
 * OhosClient. Both attach paths take the module from the currently selected run configuration.
 * They then build a temporary attach run configuration from HosJsAttachConfigurationType, fill it
 * with the client, module and, for Ohos modules, a DebuggerState, and run it with the IDE's
 * default debug executor. currentDebugType must be set through setCurrentDebugType before
 * attaching, because it names the configuration and is the key used to look up the DebuggerState.
 */
package com.huawei.deveco.debugger.hos.debug;

import com.android.ddmlib.Client;
import com.android.ddmlib.ClientData;
import com.android.ddmlib.OhosClient;
import com.android.ddmlib.OhosClientData;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.editor.AndroidJavaDebugger;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.huawei.deveco.debugger.hos.attach.HosJsAttachConfig;
import com.huawei.deveco.debugger.hos.attach.HosJsAttachConfigurationType;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class <code>JsDebugger</code>
 */
public class JsDebugger extends AndroidJavaDebugger {
    /**
     * The constant of JS_DEBUG_TYPE.
     */
    public static final String ID = "Js";

    /**
     * The js display name
     */
    public static final String DISPLAY_NAME = DebugType.JS_DEBUG_TYPE.getDebugType();
    /**
     * Stays null until setCurrentDebugType is called; it is both the prefix of the generated
     * configuration name and the key passed to getDebuggerState for Ohos modules.
     */
    private String currentDebugType;

    /**
     * Gets id.
     *
     * @return the id
     */
    @Override
    @NotNull
    public String getId() {
        return ID;
    }

    /**
     * Gets display name.
     *
     * @return the display name
     */
    @Override
    @NotNull
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    public void attachToClient(@NotNull Project project, Client client) {
        // Attaching goes ahead only when the client has data and a description and the selected
        // run configuration yields a module; each missing piece ends the call silently.
        ClientData clientData = client.getClientData();
        if (clientData == null) {
            return;
        }

        if (clientData.getClientDescription() == null) {
            return;
        }
        ModuleWrapper moduleWrapper = getModuleWrapper(project);
        if (moduleWrapper == null) {
            return;
        }
        int port = getClientDebugPort(client);
        // Looks up an existing Java debugger session bound to the client's debug port and stops it
        // with stop(false), so the attach configuration started below is not competing with that
        // session for the same client.
        DebuggerSession debuggerSession = findJdwpDebuggerSession(project, port);
        if (debuggerSession != null) {
            debuggerSession.getProcess().stop(false);
        }
        RunnerAndConfigurationSettings runnerAndConfigurationSettings =
            createRunnerAndConfigurationSettings(project, client, null, moduleWrapper);
        if (runnerAndConfigurationSettings == null) {
            return;
        }
        ProgramRunnerUtil.executeConfiguration(runnerAndConfigurationSettings, DefaultDebugExecutor.getDebugExecutorInstance());
    }

    @Override
    public void attachToOhosClient(@NotNull Project project, OhosClient ohosClient) {
        // Same flow as attachToClient, except that no existing Java session is looked up or
        // stopped, and the client is passed in the OhosClient slot with the Client slot left null.
        OhosClientData clientData = ohosClient.getClientData();
        if (clientData == null) {
            return;
        }
        if (clientData.getClientDescription() == null) {
            return;
        }
        ModuleWrapper moduleWrapper = getModuleWrapper(project);
        if (moduleWrapper == null) {
            return;
        }
        RunnerAndConfigurationSettings runnerAndConfigurationSettings =
            createRunnerAndConfigurationSettings(project, null, ohosClient, moduleWrapper);
        if (runnerAndConfigurationSettings == null) {
            return;
        }
        ProgramRunnerUtil.executeConfiguration(runnerAndConfigurationSettings, DefaultDebugExecutor.getDebugExecutorInstance());
    }

    /**
     * A HarmonyRunConfiguration gives an IntelliJ Module, while an OpenHarmonyRunConfiguration
     * gives an OhosModuleModel. Having no selection or any other configuration type returns null,
     * which makes both attach methods return without starting anything.
     */
    private ModuleWrapper getModuleWrapper(Project project) {
        RunnerAndConfigurationSettings runnerAndConfigurationSettings =
            RunManager.getInstance(project).getSelectedConfiguration();
        if (runnerAndConfigurationSettings == null) {
            return null;
        }
        RunConfiguration runConfiguration = runnerAndConfigurationSettings.getConfiguration();
        if (runConfiguration instanceof HarmonyRunConfiguration) {
            HarmonyRunConfiguration configuration = (HarmonyRunConfiguration) runConfiguration;
            Module module = configuration.getConfigurationModule().getModule();
            return new ModuleWrapper(module);
        } else if (runConfiguration instanceof OpenHarmonyRunConfiguration) {
            OpenHarmonyRunConfiguration harmonyRunConfiguration = (OpenHarmonyRunConfiguration) runConfiguration;
            OhosModuleModel ohosModuleModel =  harmonyRunConfiguration.getModule();
            return new ModuleWrapper(ohosModuleModel);
        } else {
            return null;
        }
    }

    /**
     * Create the connector to attach the debugger.
     *
     * @param env               the execution environment
     * @param version           the device api level
     * @param applicationIds    application ids
     * @param facet             the android facet
     * @param state             the AndroidDebuggerState
     * @param runConfigTypeId   the runConfigTypeId
     * @return the connector to attach the debugger
     */
    @Override
    public DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env,
        @Nullable AndroidVersion version,
        @NotNull Set<String> applicationIds,
        @NotNull AndroidFacet facet,
        @NotNull AndroidDebuggerState state,
        @NotNull String runConfigTypeId) {
        // The task is always created in debug mode; the incoming state, facet and version are not
        // consulted.
        boolean isDebug = true;
        return new ConnectJsDebuggerTask(applicationIds, this, env.getProject(), isDebug);
    }

    /**
     * create RunnerAndConfigurationSettings
     *
     * @param project get the project
     * @param client get the client
     * @param ohosClient get the OhosClient
     * @param moduleWrapper get ModuleWrapper
     * @return the RunnerAndConfigurationSettings
     */
    protected RunnerAndConfigurationSettings createRunnerAndConfigurationSettings(Project project,
        Client client, OhosClient ohosClient, ModuleWrapper moduleWrapper) {
        HosJsAttachConfigurationType configurationType = HosJsAttachConfigurationType.getInstance();
        ConfigurationFactory configurationFactory = configurationType.getConfigurationFactory();

        // The pid comes from ohosClient when it is non-null and otherwise from client, so at least
        // one must be non-null. Both callers pass exactly one. For example, with currentDebugType
        // "Js" and pid 4021 the name becomes "Js Debugger (4021)".
        int pid = ohosClient != null ? ohosClient.getClientData().getPid() : client.getClientData().getPid();
        String name = String.format(Locale.ENGLISH, "%s Debugger (%d)", currentDebugType, pid);

        RunnerAndConfigurationSettings runnerAndConfigurationSettings =
            RunManager.getInstance(project).createConfiguration(name, configurationFactory);
        RunConfiguration runConfiguration = runnerAndConfigurationSettings.getConfiguration();
        // If the factory yields some other configuration type, returning null makes the callers
        // skip execution.
        if (!(runConfiguration instanceof HosJsAttachConfig)) {
            return null;
        }
        HosJsAttachConfig hosJsAttachConfig = (HosJsAttachConfig) runConfiguration;
        if (ohosClient != null) {
            hosJsAttachConfig.setOhosClient(ohosClient);
        }
        if (client != null) {
            hosJsAttachConfig.setClient(client);
        }
        // getDisplayName is called instead of reading the constant, so a subclass override of the
        // display name is what ends up in the debugger context.
        hosJsAttachConfig.getAndroidDebuggerContext().setDebuggerType(getDisplayName());
        hosJsAttachConfig.setModuleWrapper(moduleWrapper);

        // The DebuggerState is filled in only for Ohos modules. For a module from a
        // HarmonyRunConfiguration, the configuration keeps only the client and module wrapper.
        if (moduleWrapper.isOhosModule()) {
            OpenHarmonyDebuggerContext androidDebuggerContext = DebuggerUtil.getDebuggerContext(project);
            DebuggerState debuggerState = androidDebuggerContext.getDebuggerState(currentDebugType);
            // A missing state for currentDebugType aborts the whole attach, because the callers
            // treat the null result as "do nothing".
            if (debuggerState == null) {
                return null;
            }
            // The product is resolved from the module's project model and the target from the
            // module itself. Both are stored on the shared state along with the module wrapper
            // before the multi-module list is chosen.
            OhosModuleModel ohosModuleModel = moduleWrapper.getOhosModule();
            ProjectModel projectModel = ohosModuleModel.getProjectModel();
            OhosProduct product = ProductManager.getInstance().getCurrentProduct(projectModel);
            OhosTarget target = TargetManager.getInstance().getCurrentTarget(moduleWrapper.getOhosModule());
            debuggerState.setProduct(product);
            debuggerState.setTarget(target);
            debuggerState.setModuleWrapper(moduleWrapper);
            RunnerAndConfigurationSettings runnerAndConfigurationSettingsHarmony =
                RunManager.getInstance(project).getSelectedConfiguration();
            // With no selected configuration, the state debugs just this module. Otherwise
            // ProjectUtil derives the module list from the selected configuration, the project
            // model and this module.
            if (runnerAndConfigurationSettingsHarmony == null) {
                debuggerState.setMultiModuleWrapper(new ModuleWrapper[] {moduleWrapper});
            } else {
                RunConfiguration runConfigurationHarmony = runnerAndConfigurationSettingsHarmony.getConfiguration();
                ModuleWrapper[] multiModuleWrapper =
                    ProjectUtil.getDebugStateMultiModuleWrapper(runConfigurationHarmony, projectModel, moduleWrapper);
                debuggerState.setMultiModuleWrapper(multiModuleWrapper);
            }
            hosJsAttachConfig.setDebuggerState(debuggerState);
        }
        // Before-run tasks are cleared so that executing this attach configuration runs no
        // before-launch steps ahead of attaching to the already running process.
        hosJsAttachConfig.setBeforeRunTasks(Collections.emptyList());

        return runnerAndConfigurationSettings;
    }

    /**
     * Set current debugger type
     * @param currentDebugType the type of debugger
     */
    public void setCurrentDebugType(String currentDebugType) {
        // Must be called before either attach method, since the value is read when the
        // configuration is built and is not reset afterwards.
        this.currentDebugType = currentDebugType;
    }
}
