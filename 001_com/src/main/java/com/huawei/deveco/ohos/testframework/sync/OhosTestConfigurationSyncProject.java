/*
 * When a project is opened or a sync is actively triggered, this code walks every OpenHarmony test
 * run configuration and reattaches the module recorded for it. The module name is looked up by
 * configuration name in the persisted module settings, then matched against the project model's
 * accepted modules. Any other project model type or request code leaves the configurations
 * untouched.
 */
package com.huawei.deveco.ohos.testframework.sync;

import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfigurationType;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncProject;
import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Module model configuration services from config
 */
public class OhosTestConfigurationSyncProject implements SyncProject {
    /**
     * Sync request codes that trigger restoring modules; the request code is compared against
     * these two and every other code is skipped.
     */
    private static final int OPEN_PROJECT = 2;
    private static final int ACTIVE_TRIGGERING = 11;

    /**
     * Synchronize project information.
     *
     * @param projectModel Project model
     * @param syncRequest  Synchronization request
     */
    @Override
    public void syncProject(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        // Only an OhosProjectModel is handled; the accepted modules are later read from this same
        // model.
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        if (syncRequest.getCode() == OPEN_PROJECT || syncRequest.getCode() == ACTIVE_TRIGGERING) {
            Project project = projectModel.getProject();

            // The list is fetched by the test configuration type, but each entry is still checked
            // with instanceof before the cast.
            List<RunConfiguration> configurations = RunManager.getInstance(project).getConfigurationsList(
                OpenHarmonyTestRunConfigurationType.getInstance());
            for (RunConfiguration configuration : configurations) {
                if (configuration instanceof OpenHarmonyTestRunConfiguration) {
                    persistenceSettings((OpenHarmonyTestRunConfiguration) configuration, projectModel);
                }
            }
        }
    }

    /**
     * Reads the stored module name keyed by the configuration's display name, so renaming a
     * configuration loses its mapping; a null result means nothing was stored and the
     * configuration keeps its current module.
     */
    private void persistenceSettings(OpenHarmonyTestRunConfiguration configuration, ProjectModel projectModel) {
        String name = configuration.getName();
        String moduleName = OhosTestConfigurationModuleSettings.getSettings(configuration.getProject())
            .getModuleModelConfigurationState()
            .get(name);
        if (moduleName == null) {
            return;
        }
        List<ModuleModel> acceptedModules = ProjectUtil.getAcceptedModules(projectModel);
        // The loop does not stop at a match, so if several accepted modules share the exact name,
        // the last one found is the module set.
        for (ModuleModel moduleModel : acceptedModules) {
            if (moduleModel instanceof OhosModuleModel && moduleModel.getModuleName().equals(moduleName)) {
                configuration.setModule((OhosModuleModel) moduleModel);
            }
        }
    }
}
