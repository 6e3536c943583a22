package com.huawei.deveco.debugger.ohos.run.configuration;

import com.huawei.deveco.debugger.ohos.build.HotReloadBuildTask;
import com.huawei.deveco.debugger.ohos.build.OpenHarmonyBuildTask;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfiguration;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfigurationType;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncModule;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * ConfigurationSyncModule, module-level configuration synchronization.
 *
 */
public class ConfigurationSyncModule implements SyncModule {
    private static final int CREATE_PROJECT = 1;

    private static final int OPEN_PROJECT = 2;

    private static final int ADD_MODULE = 3;

    private static final int ACTIVE_TRIGGERING = 11;

    /**
     * The syncModule method implements the per-module synchronization for adding a new module, opening a project, creating a project,
     * or active triggering, creating the build and run configurations of the module.
     * This includes the build config: OpenHarmonyBuildTask,
     * run config: OpenHarmonyRunConfiguration and hot reload config: HotReloadConfiguration
     *
     * @param moduleModel module data model
     * @param syncRequest Observer pattern for triggering type value
     */
    @Override
    public void syncModule(@NotNull ModuleModel moduleModel, @NotNull SyncRequest syncRequest) {
        // Only OpenHarmony module models get configurations; any other model type is ignored.
        if (!(moduleModel instanceof OhosModuleModel)) {
            return;
        }
        OhosModuleModel module = (OhosModuleModel) moduleModel;
        ProjectModel projectModel = module.getProjectModel();
        Project project = projectModel.getProject();
        // Only create project, open project, add module and active triggering create
        // configurations. Other request codes leave the run manager untouched.
        boolean isAction = syncRequest.getCode() == CREATE_PROJECT
            || syncRequest.getCode() == OPEN_PROJECT
            || syncRequest.getCode() == ADD_MODULE
            || syncRequest.getCode() == ACTIVE_TRIGGERING;
        if (isAction) {
            // Modules that ProjectUtil does not accept get neither a run nor a hot reload
            // configuration.
            if (!ProjectUtil.isModuleAccepted(projectModel, module)) {
                return;
            }
            RunManager runManager = RunManager.getInstance(project);
            // The run configuration is always attempted first. A hot reload configuration is added
            // only for modules whose API type is "stageMode".
            createRunConfiguration(runManager, module, project);
            String apiType = module.getApiType();
            if (apiType.equals("stageMode")) {
                createHotReloadConfiguration(runManager, module, project);
            }
        }
    }

    /**
     * Create hot reload configuration.
     * @param runManager the runManager object to manager run configurations
     * @param module ohosModuleModel object to mapping module Configured attributes
     * @param project current project object
     */
    private void createHotReloadConfiguration(RunManager runManager, OhosModuleModel module, Project project) {
        // One hot reload configuration per module name, so repeated syncs do not add duplicates.
        if (hotReloadConfigurationExist(module, project)) {
            return;
        }
        RunnerAndConfigurationSettings settings =
            runManager.createConfiguration(module.getModuleName(), HotReloadConfigurationType.class);
        // The configuration name equals the module name, which is the same key the existence check
        // compares.
        settings.setName(module.getModuleName());
        RunConfiguration tempConfiguration = settings.getConfiguration();
        if (tempConfiguration instanceof HotReloadConfiguration) {
            HotReloadConfiguration configuration = (HotReloadConfiguration) tempConfiguration;
            configuration.setModule(module);
            configuration.setHotReloadModuleName(module.getModuleName());
            // The before-run list is replaced, not extended, so the hot reload build is its only
            // before-run step.
            ArrayList<BeforeRunTask<?>> arrayList = new ArrayList<>();
            arrayList.add(new HotReloadBuildTask(configuration));
            configuration.setBeforeRunTasks(arrayList);
            // The configuration is registered on the UI thread, and this sync waits until it has
            // been added.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                runManager.addConfiguration(settings);
            });
        }
    }

    /**
     * Creates an ohos run configuration with an OpenHarmony build task and selects it.
     *
     * @param runManager run manager of current run context.
     * @param module ohosModuleModel of the module.
     * @param project project of current execute context.
     */
    private void createRunConfiguration(RunManager runManager, OhosModuleModel module, Project project) {
        // One run configuration per module name. When one already exists, nothing is created and
        // the current selection is kept.
        if (runConfigurationExist(module, project)) {
            return;
        }

        RunnerAndConfigurationSettings settings =
            runManager.createConfiguration(module.getModuleName(), OpenHarmonyRunConfigurationType.class);
        settings.setName(module.getModuleName());
        RunConfiguration tempConfiguration = settings.getConfiguration();
        if (tempConfiguration instanceof OpenHarmonyRunConfiguration) {
            OpenHarmonyRunConfiguration configuration = (OpenHarmonyRunConfiguration) tempConfiguration;
            configuration.setModule(module);
            configuration.setModuleName(module.getModuleName());
            ArrayList<BeforeRunTask<?>> arrayList = new ArrayList<>();
            arrayList.add(new OpenHarmonyBuildTask(configuration));
            configuration.setBeforeRunTasks(arrayList);
            // A newly created run configuration becomes the selected one. Hot reload creation
            // never changes the selection.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                runManager.addConfiguration(settings);
                runManager.setSelectedConfiguration(settings);
            });
        }
    }

    /**
     * Check hot reload configuration whether exists or not.
     *
     * @param module ohosModuleModel of the module.
     * @param project project of current execute context.
     * @return exist.
     */
    private boolean hotReloadConfigurationExist(OhosModuleModel module, Project project) {
        RunManager runManager = RunManager.getInstance(project);
        List<RunConfiguration> hotReloadConfigurations =
            runManager.getConfigurationsList(HotReloadConfigurationType.getInstance());
        return checkConfigurationExist(hotReloadConfigurations, module);
    }

    /**
     * Check run configuration whether exists or not.
     *
     * @param module ohosModuleModel of the module.
     * @param project project of current execute context.
     * @return exist.
     */
    private boolean runConfigurationExist(OhosModuleModel module, Project project) {
        RunManager runManager = RunManager.getInstance(project);
        List<RunConfiguration> configurations =
            runManager.getConfigurationsList(OpenHarmonyRunConfigurationType.getInstance());
        return checkConfigurationExist(configurations, module);
    }

    /**
     * Check configuration whether exists or not.
     *
     * @param configurations configuration List.
     * @param module ohosModuleModel of the module.
     * @return exist.
     */
    private boolean checkConfigurationExist(List<RunConfiguration> configurations, OhosModuleModel module) {
        // This check also rebinds each scanned configuration's module to the accepted module
        // matching its stored name. A configuration whose name matches no accepted module gets a
        // null module. The loop keeps going after a match so that every configuration in the list
        // is rebound.
        boolean isExist = false;
        for (RunConfiguration configuration : configurations) {
            if (configuration instanceof HotReloadConfiguration) {
                HotReloadConfiguration hotReloadConfiguration = (HotReloadConfiguration) configuration;
                OhosModuleModel ohosModuleModel = persistenceModule(hotReloadConfiguration, module);
                hotReloadConfiguration.setModule(ohosModuleModel);
                OhosModuleModel hotReloadModule = hotReloadConfiguration.getModule();
                // The module may be null when the stored name is missing or no longer belongs to
                // an accepted module. Such a configuration never counts as existing.
                if (hotReloadModule != null && hotReloadModule.getModuleName().equals(module.getModuleName())) {
                    isExist = true;
                }
            } else if (configuration instanceof OpenHarmonyRunConfiguration) {
                OpenHarmonyRunConfiguration openHarmonyConfiguration = (OpenHarmonyRunConfiguration) configuration;
                OhosModuleModel ohosModuleModel = persistenceModule(openHarmonyConfiguration, module);
                openHarmonyConfiguration.setModule(ohosModuleModel);
                OhosModuleModel openHarmonyModule = openHarmonyConfiguration.getModule();
                if (openHarmonyModule != null && openHarmonyModule.getModuleName().equals(module.getModuleName())) {
                    isExist = true;
                }
            } else {
                return false;
            }
        }
        return isExist;
    }

    /**
     * Persistence module name to ohosModuleModel.
     * @param configuration one of the hot reloadConfiguration or openHarmonyConfiguration.
     * @param module ModuleModel object to mapping module Configured attributes.
     * @return the accepted ohosModuleModel with the configuration's module name, or null.
     */
    private OhosModuleModel persistenceModule(RunConfiguration configuration, OhosModuleModel module) {
        // Resolves a module by the name stored in the configuration, not by any module object held
        // before. For example, a stored name "entry" returns the accepted OhosModuleModel named
        // "entry", or null if no accepted module has that name.
        String moduleName = null;
        if (configuration instanceof HotReloadConfiguration) {
            HotReloadConfiguration hotConfiguration = (HotReloadConfiguration) configuration;
            moduleName = hotConfiguration.getHotReloadModuleName();
        } else if (configuration instanceof OpenHarmonyRunConfiguration) {
            OpenHarmonyRunConfiguration openHarmonyConfiguration = (OpenHarmonyRunConfiguration) configuration;
            moduleName = openHarmonyConfiguration.getModuleName();
        } else {
            return null;
        }
        if (moduleName == null) {
            return null;
        }
        ProjectModel projectModel = module.getProjectModel();
        List<ModuleModel> acceptedModules = ProjectUtil.getAcceptedModules(projectModel);
        for (ModuleModel moduleModel : acceptedModules) {
            // The first accepted OHOS module whose name matches wins.
            if (moduleModel instanceof OhosModuleModel && moduleModel.getModuleName().equals(moduleName)) {
                return (OhosModuleModel) moduleModel;
            }
        }
        return null;
    }
}
