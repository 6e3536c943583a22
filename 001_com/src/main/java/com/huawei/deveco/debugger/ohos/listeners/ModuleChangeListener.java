package com.huawei.deveco.debugger.ohos.listeners;

import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.run.configuration.multihap.MultiHapModel;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.util.Function;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Module change listener to register for a debugger
 *
 */
public class ModuleChangeListener implements ModuleListener {
    /**
     * Cleared by a rename and by a removal; a removal is ignored only while it is set.
     */
    private boolean isModuleRename = false;

    /**
     * Module removed in the project
     *
     * @param project : projectInstance
     * @param module  : Removed Module
     */
    @Override
    public void moduleRemoved(@NotNull Project project, @NotNull Module module) {
        // Skips the removal only while the rename flag is set.
        if (isModuleRename) {
            isModuleRename = false;
            return;
        }
        List<RunConfiguration> configurations = ProjectUtil.getAllOpenHarmonyRunConfigurationsList(project);
        configurations
            .stream()
            .filter((RunConfiguration runConfiguration) -> runConfiguration instanceof OpenHarmonyRunConfiguration)
            .forEach((RunConfiguration runConfiguration) -> {
                OpenHarmonyRunConfiguration configuration = (OpenHarmonyRunConfiguration) runConfiguration;
                OhosModuleModel moduleModel = configuration.getModule();
                // Only multi-HAP configurations that have a module keep a per-module HAP list to
                // prune.
                if (moduleModel == null || !configuration.getIsDeployMultiHap()) {
                    return;
                }
                List<MultiHapModel> multiHapModels = configuration.getMultiHapModelList();
                // Only the first entry with the removed module's name is dropped; any duplicates
                // stay.
                MultiHapModel hapModel =
                    multiHapModels.stream().filter(multiHapModel -> multiHapModel.getModuleName().equals(module.getName()))
                        .findFirst().orElse(null);
                if (hapModel != null) {
                    multiHapModels.remove(hapModel);
                }
                // Written back through the setter so the configuration records the change.
                configuration.setMultiHapModelList(multiHapModels);
            });
    }

    /**
     * Renaming module name
     *
     * @param project         : Project instance
     * @param modules         : Renamed modules
     * @param oldNameProvider : Old name of Module.
     */
    @Override
    public void modulesRenamed(@NotNull Project project, @NotNull List<? extends Module> modules,
        @NotNull Function<? super Module, String> oldNameProvider) {
        // A rename brings no removal of its own, so the next removal is a genuine one and is kept.
        isModuleRename = false;
        if (CollectionUtils.isEmpty(modules)) {
            return;
        }
        // Every renamed module in the list is relabelled in the configurations.
        for (Module renamedModule : modules) {
            String moduleOldName = oldNameProvider.fun(renamedModule);
            List<RunConfiguration> configurations = ProjectUtil.getAllOpenHarmonyRunConfigurationsList(project);
            configurations
                .stream()
                .filter((RunConfiguration runConfiguration) -> runConfiguration instanceof OpenHarmonyRunConfiguration)
                .forEach((RunConfiguration runConfiguration) -> {
                    OpenHarmonyRunConfiguration configuration = (OpenHarmonyRunConfiguration) runConfiguration;
                    OhosModuleModel module = configuration.getModule();
                    if (module == null || !configuration.getIsDeployMultiHap()) {
                        return;
                    }
                    List<MultiHapModel> multiHapModels = configuration.getMultiHapModelList();
                    // Matched by the old name, because the model still holds it at this point.
                    MultiHapModel oldHapModel =
                        multiHapModels.stream()
                            .filter(multiHapModel -> multiHapModel.getModuleName().equals(moduleOldName)).findFirst()
                            .orElse(null);
                    if (oldHapModel != null) {
                        oldHapModel.setModuleName(renamedModule.getName());
                    }
                    configuration.setMultiHapModelList(multiHapModels);
                });
        }
    }
}
