/*
 * Builds the HOS project model for an IDE project. It reuses the manager's registered model or
 * creates one, then fills in the name and path and parses the project build.gradle. Next it loads
 * every module listed in settings.gradle through the per-module loaders. Finally it takes the
 * bundle name from the first module that has one. The project must be set on the model before
 * modules load, because module loaders read it to parse config.json.
 */
package com.huawei.deveco.projectmodel.hos.model.loader;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.model.parser.ProjectBuildGradleParser;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HosProjectModelLoader {
    private static final Logger LOGGER = Logger.getInstance(HosProjectModelLoader.class);
    /**
     * Single shared loader; since loadProjectModel is synchronized on it, loads for all projects
     * run one at a time.
     */
    private static final HosProjectModelLoader PROJECT_MODEL_LOADER = new HosProjectModelLoader();

    public static HosProjectModelLoader getInstance() {
        return PROJECT_MODEL_LOADER;
    }

    public synchronized ProjectModel loadProjectModel(@NotNull Project project) {
        LOGGER.info("load hos project model start");
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            projectModel = new HosProjectModel();
        }
        // A freshly created model always passes, so this only triggers when the manager holds a
        // model of another type.
        if (!(projectModel instanceof HosProjectModel)) {
            LOGGER.warn("project model is not instanceof HosProjectModel.class");
            return projectModel;
        }
        HosProjectModel hosProjectModel = (HosProjectModel) projectModel;
        hosProjectModel.setProject(project);
        hosProjectModel.setProjectName(project.getName());
        String projectPath = ProjectUtil.getProjectPath(project);
        // With no project path, the model is returned with only project and name set;
        // build.gradle, modules and bundle name are not parsed.
        if (StringUtil.isEmpty(projectPath)) {
            LOGGER.warn("project path is null");
            return hosProjectModel;
        }
        hosProjectModel.setProjectPath(projectPath);
        ProjectBuildGradleParser.getInstance(projectPath).parserProjectBuildGradle(hosProjectModel);
        parserModuleInfo(hosProjectModel, project, projectPath);
        // Must run after parserModuleInfo, since it scans the module list that step builds.
        parserBundleName(hosProjectModel);
        LOGGER.info("load hos project model end");
        return projectModel;
    }

    /**
     * 解析模块信息
     * 1、从settings.gradle读取当前工程的模块列表
     * 2、解析每个模块的信息
     * 3、模块模型放置到项目模型的子列表中
     */
    private void parserModuleInfo(@NotNull HosProjectModel hosProjectModel, @NotNull Project project,
                                  @NotNull String projectPath) {
        GradleSettingsModel settingsGradleModel = BuildGradleUtil.getSettingsGradleModel(project);
        // A missing settings model gives an empty module list rather than leaving the previous
        // list.
        if (settingsGradleModel == null) {
            LOGGER.warn("parse project settings.gradle error. Cause: settingsGradleModel is null.");
            hosProjectModel.setModuleModelList(Collections.emptyList());
            return;
        }
        List<String> modulePaths = settingsGradleModel.modulePaths();
        List<ModuleModel> moduleModelList = new ArrayList<>();
        for (String modulePath : modulePaths) {
            // Skips one-character paths such as ":", which in Gradle names the root project.
            if (modulePath.length() == 1) {
                // 跳过长度为1的模块路径
                continue;
            }
            File moduleDirectory = settingsGradleModel.moduleDirectory(modulePath);
            if (moduleDirectory == null) {
                continue;
            }
            if (!moduleDirectory.isDirectory()) {
                // A directory that is not found as given is resolved against the project path,
                // e.g. "entry" under /work/proj gives /work/proj/entry; if still not a directory,
                // the module is skipped.
                moduleDirectory = Paths.get(projectPath).resolve(moduleDirectory.toPath()).toFile();
            }
            if (!moduleDirectory.isDirectory()) {
                continue;
            }
            String modulePathStr;
            try {
                // The canonical path, falling back to the raw path on IOException, plus forward
                // slashes keeps the key passed to HosModuleModelLoader consistent between loads.
                modulePathStr = moduleDirectory.getCanonicalPath();
            } catch (IOException e) {
                modulePathStr = moduleDirectory.getPath();
            }
            modulePathStr = PathUtil.toSystemIndependentName(modulePathStr);

            // Whatever the module loader returns is added, including models of a non-HOS type.
            ModuleModel moduleModel = HosModuleModelLoader.getInstance(modulePathStr).loadModuleModel(hosProjectModel);
            moduleModelList.add(moduleModel);
        }
        hosProjectModel.setModuleModelList(moduleModelList);
    }

    /**
     * 解析bundleName
     * 项目的bundleName在模块的config.json中
     *
     * @param hosProjectModel 项目模型
     */
    private void parserBundleName(HosProjectModel hosProjectModel) {
        // Walks modules in settings.gradle order; the first non-empty HOS bundle name wins. If
        // none has one, the project's bundle name is left unchanged.
        for (ModuleModel moduleModel : hosProjectModel.getModuleModelList()) {
            if (!(moduleModel instanceof HosModuleModel)) {
                continue;
            }
            String bundleName = ((HosModuleModel) moduleModel).getBundleName();
            if (StringUtil.isNotEmpty(bundleName)) {
                hosProjectModel.setBundleName(bundleName);
                return;
            }
        }
    }
}
