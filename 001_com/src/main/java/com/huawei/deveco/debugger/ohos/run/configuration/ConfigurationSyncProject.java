/*
 * Reacts to project-level sync requests by updating or pruning OpenHarmony run configurations. For
 * a build-profile change or an active trigger, every OpenHarmonyRunConfiguration that deploys
 * multiple HAPs has its multi-HAP list either reset or refreshed against the current runtime OS of
 * each module. For a module deletion, each run configuration whose module is no longer accepted is
 * removed, and the last remaining one of that type is selected. Any other request code leaves the
 * configurations untouched.
 */
package com.huawei.deveco.debugger.ohos.run.configuration;

import com.huawei.deveco.debugger.ohos.run.configuration.multihap.MultiHapModel;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncProject;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * ConfigurationSyncProject, project-level synchronization, used to refresh multi-HAP settings
 * and to delete the run configurations of removed modules.
 *
 */
public class ConfigurationSyncProject implements SyncProject {
    /**
     * Request codes compared with SyncRequest.getCode(); only these three values cause any work
     * here.
     */
    private static final int DELETE_MODULE = 4;

    private static final int ACTIVE_TRIGGERING = 11;

    private static final int MODIFY_BUILD_PROFILE = 13;

    @Override
    public void syncProject(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        Project project = projectModel.getProject();
        // Neither of these codes equals DELETE_MODULE, so after the reset the method returns at
        // the next check.
        if (syncRequest.getCode() == MODIFY_BUILD_PROFILE || syncRequest.getCode() == ACTIVE_TRIGGERING) {
            resetMultiHapValue(project, projectModel);
        }
        if (syncRequest.getCode() != DELETE_MODULE) {
            return;
        }
        RunManager runManager = RunManager.getInstance(project);
        List<RunConfiguration> configurations = ProjectUtil.getAllOpenHarmonyRunConfigurationsList(project);
        List<ModuleModel> acceptedModules = ProjectUtil.getAcceptedModules(projectModel);
        for (RunConfiguration configuration : configurations) {
            if (!(configuration instanceof OpenHarmonyRunConfiguration)) {
                continue;
            }
            OhosModuleModel module = ((OpenHarmonyRunConfiguration) configuration).getModule();
            // Matching uses the list's contains (equals), so a configuration is removed whenever
            // its module object is not found among the currently accepted modules.
            if (!acceptedModules.contains(module)) {
                removeConfiguration(runManager, (OpenHarmonyRunConfiguration) configuration);
            }
        }
    }

    private void removeConfiguration(RunManager runManager, OpenHarmonyRunConfiguration configuration) {
        RunnerAndConfigurationSettings settings = runManager.findSettings(configuration);
        runManager.removeConfiguration(settings);
        // Once a configuration is removed, the last remaining configuration of this type becomes
        // selected; if none remain, the selection is not changed here.
        List<RunConfiguration> leftConfigurations = runManager.getConfigurationsList(OpenHarmonyRunConfigurationType.getInstance());
        int size = leftConfigurations.size();
        if (size > 0) {
            runManager.setSelectedConfiguration(runManager.findSettings(leftConfigurations.get(size - 1)));
        }
    }

    private void resetMultiHapValue(Project project, ProjectModel projectModel) {
        List<RunConfiguration> configurations = ProjectUtil.getAllOpenHarmonyRunConfigurationsList(project);
        configurations.stream()
            .filter(runConfiguration -> runConfiguration instanceof OpenHarmonyRunConfiguration)
            .forEach(runConfiguration -> {
                OpenHarmonyRunConfiguration configuration = (OpenHarmonyRunConfiguration) runConfiguration;
                OhosModuleModel module = configuration.getModule();
                // Configurations without a module are skipped; this return ends only the current
                // lambda call, not the loop.
                if (module == null) {
                    return;
                }
                // Decides between two outcomes: if the selected HAP's OS no longer matches,
                // multi-HAP deployment is switched off and the list is cleared; otherwise the list
                // entries are refreshed.
                if (configuration.getIsDeployMultiHap()) {
                    if (isModuleRuntimeOSChange(configuration)) {
                        configuration.setIsDeployMultiHap(false);
                        configuration.setMultiHapModelList(new ArrayList<>());
                    } else {
                        refreshMultiHapData(configuration, projectModel);
                    }
                }
            });
    }

    /**
     * True only if some entry is selected and its stored runtime OS differs from the configuration
     * module's current one; with no selected entry the result is false.
     */
    private boolean isModuleRuntimeOSChange(OpenHarmonyRunConfiguration configuration) {
        List<MultiHapModel> hapModelList = configuration.getMultiHapModelList();
        String runtimeOS = DebuggerUtil.getModuleRuntimeOS(configuration.getModule());
        MultiHapModel storeHapModel = hapModelList.stream().filter(hapModel -> hapModel.getSelect()).findFirst().orElse(null);
        return storeHapModel != null && !storeHapModel.getRuntimeOS().equals(runtimeOS);
    }

    /**
     * Updates only entries whose name matches an accepted module and whose stored OS differs;
     * entries with no matching accepted module keep their old values.
     */
    private void refreshMultiHapData(OpenHarmonyRunConfiguration configuration, ProjectModel projectModel) {
        List<ModuleModel> moduleList = ProjectUtil.getAcceptedModules(projectModel);
        List<MultiHapModel> hapModelList = configuration.getMultiHapModelList();

        String selectModuleRuntimeOS = DebuggerUtil.getModuleRuntimeOS(configuration.getModule());
        for (ModuleModel moduleModel : moduleList) {
            String runtimeOS = DebuggerUtil.getModuleRuntimeOS(moduleModel);
            for (MultiHapModel multiHapModel : hapModelList) {
                if (multiHapModel.getModuleName().equals(moduleModel.getModuleName()) && !multiHapModel.getRuntimeOS().equals(runtimeOS)) {
                    multiHapModel.setRuntimeOS(runtimeOS);
                    multiHapModel.setSelect(false);
                    // For example, if the configuration's module runs on OS X and entry B's module
                    // switched to X, B becomes enabled but unselected; if B switched to another
                    // OS, it is disabled.
                    multiHapModel.setEnable(runtimeOS.equals(selectModuleRuntimeOS));
                }
            }
        }
    }
}
