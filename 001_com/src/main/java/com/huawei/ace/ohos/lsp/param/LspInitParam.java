/*
 * Assembles the ProjectComponents handed to the language server from every module of a project
 * model. Each module with an existing path is routed to the module.json5-based or the
 * config.json-based builder, and the JsComponent sets they return are merged into one set. A cloud
 * project path, when present, adds a "cloud" component and moves the root URI to the parent of the
 * project directory. The client type and the recently-used sorting setting are then copied in.
 */
package com.huawei.ace.ohos.lsp.param;

import com.huawei.ace.lsp.completion.ArkTsCompletionSettings;
import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.lsp.imp.ProjectComponents;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.FileUtils;

public class LspInitParam {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(LspInitParam.class));
    private static final String CLIENT_TYPE = "intellij";
    private static final String COMPONENT_TYPE_CLOUD = "cloud";

    private LspInitParam() {
    }

    /**
     * Get the initialization params of the current provider.
     *
     * @param projectModel the ohosProject
     * @return the project components built from the project's modules
     */
    public static synchronized ProjectComponents getOhosProjectComponents(@NotNull ProjectModel projectModel) {
        // The method is synchronized, so concurrent callers build their component sets one after
        // another.
        List<ModuleModel> moduleModels = projectModel.getModuleModelList();
        int len = moduleModels.size();
        LOG.info(String.format(Locale.ROOT, "The project provider module model size:%d", len));

        Set<JsComponent> modules = new HashSet<>();
        for (int index = 0; index < len; index++) {
            ModuleModel moduleModel = moduleModels.get(index);
            // Only OhosModuleModel instances can be handled by the builders, so other module kinds
            // are skipped silently.
            if (!(moduleModel instanceof OhosModuleModel)) {
                continue;
            }
            OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
            String modulePath = moduleModel.getModulePath();
            // Modules with an empty or missing path are skipped with a warning and contribute
            // nothing.
            if (StringUtil.isEmpty(modulePath) || !FileUtil.exists(modulePath)) {
                LOG.warn("Get module path error.Module name : " + ohosModuleModel.getModuleName());
                continue;
            }

            BaseInitParam baseInitParam;
            String apiType = moduleModel.getApiType();
            // The stage-model check runs first, so a module that matches both it and the FA check
            // is handled by ModuleJson5InitParam.
            if (StringUtils.equals(apiType, "stageMode")
                || BaseInitParam.isFileExist(modulePath, "module.json5")) {
                LOG.info(String.format(Locale.ROOT, "The %s use module.json5. ", moduleModel.getModuleName()));
                baseInitParam = new ModuleJson5InitParam(ohosModuleModel);
            } else {
                // Modules that match neither model are logged and ignored rather than failing the
                // whole project.
                if (StringUtils.equals(apiType, "faMode")
                    || BaseInitParam.isFileExist(modulePath, "config.json")) {
                    LOG.info(String.format(Locale.ROOT, "The %s use config.json. ", moduleModel.getModuleName()));
                    baseInitParam = new ConfigJsonInitParam(ohosModuleModel);
                } else {
                    LOG.warn(String.format(Locale.ROOT, "The %s cannot find profile file,ignore. ",
                        moduleModel.getModuleName()));
                    continue;
                }
            }

            // Every builder's result goes into one HashSet, so entries from different modules
            // share a single collection.
            Set<JsComponent> jsComponents = baseInitParam.getInitParam();
            modules.addAll(jsComponents);

        }

        LOG.info(String.format(Locale.ROOT, "The param module model size:%d", modules.size()));
        ProjectComponents projectComponents = new ProjectComponents();
        // Must run before setModules so the cloud component lands in the set that is stored.
        initParamsForCloudProject(projectModel, modules, projectComponents);
        projectComponents.setClientType(CLIENT_TYPE);
        projectComponents.setModules(modules);
        // The user's completion-sorting preference travels with the init parameters.
        boolean isEnableSortingByRecentlyUsed = ArkTsCompletionSettings.getInstance()
            .isEnableSortingByRecentlyUsed();
        projectComponents.setEnableSortingByRecentlyUsed(isEnableSortingByRecentlyUsed);
        return projectComponents;
    }

    /**
     * Sets the root URI either way; a cloud project also gets a component pointing at its cloud
     * path.
     */
    private static void initParamsForCloudProject(ProjectModel projectModel, Set<JsComponent> modules,
        ProjectComponents projectComponents) {
        if (ProjectUtil.getCloudProjectPath(projectModel.getProject()) != null) {
            JsComponent cloudComponent = new JsComponent();
            cloudComponent.setModulePath(ProjectUtil.getCloudProjectPath(projectModel.getProject()));
            cloudComponent.setJsComponentType(COMPONENT_TYPE_CLOUD);
            modules.add(cloudComponent);
            // For cloud projects the root is the parent directory of the project path, so the
            // cloud path and the project fall under one root.
            String rootPath = new File(projectModel.getProjectPath()).getParentFile().getPath();
            projectComponents.setRootUri(FileUtils.pathToUri(rootPath));
        } else {
            projectComponents.setRootUri(FileUtils.pathToUri(projectModel.getProjectPath()));
            LOG.info(String.format(Locale.ROOT, "Project %s is not a cloud project, cloud project info is null",
                projectModel.getProjectName()));
        }
    }
}
