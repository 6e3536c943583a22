/*
 * Keeps the project's HarmonyOS App run configurations in step with its modules, once per module,
 * during a post-sync setup pass. setUpModule removes every HarmonyOS App configuration when no
 * module is accepted. Otherwise it removes broken configurations, then those whose module is no
 * longer accepted. It then creates one configuration for this module if it can run and none exists
 * yet. For projects that ProjectUtils does not treat as standard, it also adds a single
 * project-wide "Super App" configuration. All state lives in the project's RunManager, so each
 * module's pass sees what earlier passes added or removed.
 */
package com.huawei.deveco.debugger.hos.run.configuration;

import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.android.tools.idea.run.TargetSelectionMode;
import com.huawei.deveco.debugger.hos.gradle.HarmonyBuildTaskProvider;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.ohos.build.OpenHarmonyBuildTask;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyRunConfigurationSetupStep extends ModuleSetupStep {
    @Override
    public void setUpModule(
            @NotNull Module module,
            @Nullable ProgressIndicator progressIndicator) {
        RunManager runManager = RunManager.getInstance(module.getProject());
        List<Module> listModules = ProjectUtils.getAcceptedModules(module.getProject());

        List<RunConfiguration> harmonyRunConfigurations = runManager.getConfigurationsList(
                HarmonyRunConfigurationType.getInstance());
        // With no accepted modules, every HarmonyOS App configuration is removed and the method
        // stops, so nothing is pruned or created.
        if (listModules.size() == 0) {
            for (RunConfiguration configuration : harmonyRunConfigurations) {
                RunnerAndConfigurationSettings setting = runManager.findSettings(configuration);
                runManager.removeConfiguration(setting);
            }
            return;
        }
        // This runs before the root-module check, so the cleanup also happens on the pass for the
        // root module.
        removeInvalidConfiguration(module, runManager);

        // A module whose name equals the project name is treated as the root and never gets its
        // own configuration.
        if (module.getProject().getName().equals(module.getName())) {
            // Module is the project's root module
            return;
        }
        // This uses the list fetched before removeInvalidConfiguration ran, so it can still hold
        // configurations that step has already removed.
        whetherNeedDeleteConfiguration(runManager, listModules, harmonyRunConfigurations);
        // create run/debug configuration
        if (!runConfigurationExist(module) && ProjectUtils.supportRun(module)) {
            Project project = module.getProject();
            // Reached only when no HarmonyOS App configuration already names this module and
            // ProjectUtils.supportRun accepts it, so repeated syncs do not create duplicates.
            createHarmonyRunConfiguration(runManager, module);
            // The Super App configuration is shared by the whole project, so it is created only
            // when none of its type exists yet.
            if (!ProjectUtils.isStandardProject(project) && !superAppConfigurationExist(module)) {
                createSuperAppConfiguration(runManager);
            }
        }
    }

    /**
     * Removes two kinds of entries: any settings of any type whose type id is the literal
     * "Unknown", and any HarmonyRunConfiguration that has a before-run task from a provider other
     * than HarmonyBuildTaskProvider.OBJECT_KEY.
     */
    private void removeInvalidConfiguration(@NotNull Module module, RunManager runManager) {
        List<RunnerAndConfigurationSettings> settingsList = runManager.getAllSettings();

        for (RunnerAndConfigurationSettings setting : settingsList) {
            if (setting.getType().getId().equals("Unknown")) {
                runManager.removeConfiguration(setting);
            }
        }
        // The list is fetched again after the first loop, so configurations already removed there
        // are not visited.
        List<RunConfiguration> harmonyRunConfigurations = RunManager.getInstance(module.getProject())
                .getConfigurationsList(HarmonyRunConfigurationType.getInstance());
        for (RunConfiguration runConfiguration : harmonyRunConfigurations) {
            if (runConfiguration instanceof HarmonyRunConfiguration) {
                HarmonyRunConfiguration configuration = (HarmonyRunConfiguration) runConfiguration;
                List<BeforeRunTask<?>> beforeRunTasks = configuration.getBeforeRunTasks();

                // Only one task: OpenHarmonyBuildTask
                for (BeforeRunTask<?> task : beforeRunTasks) {
                    // Any single task from a foreign provider is enough to drop the whole
                    // configuration. Configurations built by createHarmonyRunConfiguration carry
                    // only the OpenHarmonyBuildTask, which this check accepts.
                    if (!task.getProviderId().equals(HarmonyBuildTaskProvider.OBJECT_KEY)) {
                        RunnerAndConfigurationSettings setting = runManager.findSettings(runConfiguration);
                        runManager.removeConfiguration(setting);
                    }
                }
            }
        }
    }

    /**
     * Matches by module name rather than by Module identity. Configurations whose module no longer
     * resolves (null) are skipped and count as no match.
     */
    private boolean runConfigurationExist(Module module) {
        List<RunConfiguration> harmonyRunConfigurations = RunManager.getInstance(module.getProject())
                .getConfigurationsList(HarmonyRunConfigurationType.getInstance());
        for (RunConfiguration runConfiguration : harmonyRunConfigurations) {
            if (runConfiguration instanceof HarmonyRunConfiguration) {
                Module expectModule = ((HarmonyRunConfiguration) runConfiguration).getConfigurationModule()
                        .getModule();
                if (expectModule == null) {
                    continue;
                }

                String str = expectModule.getName();
                if (str.equals(module.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes every HarmonyRunConfiguration whose module is not in listModules. If anything was
     * removed, it selects the last remaining HarmonyOS App configuration so the selection does not
     * point at a removed entry. Example: with configurations A, B and C, where B's module is gone,
     * B is removed and C becomes selected.
     */
    private void whetherNeedDeleteConfiguration(
            RunManager runManager, List<Module> listModules,
            List<RunConfiguration> harmonyRunConfigurations) {
        boolean isSetSelectedConfiguration = false;
        for (RunConfiguration runConfiguration : harmonyRunConfigurations) {
            if (runConfiguration instanceof HarmonyRunConfiguration) {
                HarmonyRunConfiguration harmonyRunConfiguration = (HarmonyRunConfiguration) runConfiguration;
                Module expectModule = harmonyRunConfiguration.getConfigurationModule().getModule();
                if (!listModules.contains(expectModule)) {
                    RunnerAndConfigurationSettings configurationSettings = runManager.findSettings(runConfiguration);
                    runManager.removeConfiguration(configurationSettings);
                    isSetSelectedConfiguration = true;
                }
            }
        }
        if (isSetSelectedConfiguration) {
            List<RunnerAndConfigurationSettings> existConfigurationSettings = runManager.getConfigurationSettingsList(
                    HarmonyRunConfigurationType.getInstance());
            // If the removal left no HarmonyOS App configuration at all, the selection is left
            // unchanged.
            if (existConfigurationSettings.size() > 0) {
                int lastIndex = existConfigurationSettings.size() - 1;
                runManager.setSelectedConfiguration(existConfigurationSettings.get(lastIndex));
            }
        }
    }

    /**
     * Builds a configuration named after the module and bound to it. It sets mode
     * "default_activity" and makes target selection show a dialog.
     */
    private void createHarmonyRunConfiguration(RunManager runManager, Module module) {
        final RunnerAndConfigurationSettings settings =
                runManager.createConfiguration(
                        module.getName(), HarmonyRunConfigurationType.class);

        settings.setName(module.getName());
        RunConfiguration tempConfiguration = settings.getConfiguration();
        if (tempConfiguration instanceof HarmonyRunConfiguration) {
            HarmonyRunConfiguration configuration = (HarmonyRunConfiguration) tempConfiguration;
            configuration.setModule(module);
            List<BeforeRunTask<?>> buildTasks = new ArrayList<>();
            buildTasks.add(new OpenHarmonyBuildTask(configuration));
            // Replaces any default before-run tasks with just the build task, which is the only
            // provider removeInvalidConfiguration keeps on later passes.
            configuration.setBeforeRunTasks(buildTasks);
            configuration.MODE = "default_activity";

            configuration.getDeployTargetContext().setTargetSelectionMode(TargetSelectionMode.SHOW_DIALOG);

            // Registration and selection run on the UI thread, and this call blocks until they
            // finish. The new configuration is therefore in RunManager before the Super App check
            // and before later module passes.
            ApplicationManager.getApplication()
                    .invokeAndWait(() -> {
                        runManager.addConfiguration(settings);
                        runManager.setSelectedConfiguration(settings);
                    });
        }
    }

    /**
     * True as soon as any configuration of the Super App type exists, whatever its name or module.
     */
    private boolean superAppConfigurationExist(Module module) {
        List<RunConfiguration> harmonyRunConfigurations = RunManager.getInstance(module.getProject())
                .getConfigurationsList(HarmonySuperAppConfigurationType.getInstance());

        if (harmonyRunConfigurations.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Follows the same steps as createHarmonyRunConfiguration but binds no module and does not
     * select the result, so the module configuration just created stays selected.
     */
    private void createSuperAppConfiguration(RunManager runManager) {
        final RunnerAndConfigurationSettings settings =
                runManager.createConfiguration(
                        "Super App", HarmonySuperAppConfigurationType.class);

        settings.setName("Super App");
        RunConfiguration tempConfiguration = settings.getConfiguration();
        if (tempConfiguration instanceof HarmonySuperAppConfiguration) {
            HarmonySuperAppConfiguration configuration = (HarmonySuperAppConfiguration) tempConfiguration;
            List<BeforeRunTask<?>> buildTasks = new ArrayList<>();
            buildTasks.add(new OpenHarmonyBuildTask(configuration));
            configuration.setBeforeRunTasks(buildTasks);
            ApplicationManager.getApplication().invokeAndWait(() -> runManager.addConfiguration(settings));
        }
    }
}
