/*
 * Gets exclude folders for a project either from the excludeFolder entries of the project's .iml
 * file or, when reading that configuration fails, from fixed build folder names under the project
 * root and under each module's path. Both routes filter through FileUtil::exists, so only paths
 * present on disk are returned.
 */
package com.huawei.tools.idea.codecheck.checkexclude.impl;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.tools.idea.codecheck.checkexclude.BaseExcludeFoldersParser;
import com.huawei.tools.idea.codecheck.exceptions.ReadConfigsException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HosAddonExcludeFoldersParser extends BaseExcludeFoldersParser {
    private static final Logger LOG = Logger.getInstance(HosAddonExcludeFoldersParser.class);

    /**
     * Module defaults add .cxx and .preview to the project-level names; e.g. module path /p/entry
     * yields /p/entry/build only if that folder exists.
     */
    private static final List<String> MODULE_BUILD_PATHS = Arrays.asList("node_modules", "build", ".cxx", ".preview");
    private static final List<String> PROJECT_BUILD_PATHS = Arrays.asList("node_modules", "build");

    @Override
    public List<String> parseExcludeFolders(@NotNull Project project) {
        try {
            // On success only the configured excludes are returned; no default names are added.
            return readProjectExcludeFolders(project);
        } catch (ReadConfigsException exp) {
            LOG.warn("failed to get " + project.getName() + " excludes from config: " + exp.getMessage());
        }

        return buildDefaultExcludePaths(project);
    }

    private List<String> buildDefaultExcludePaths(Project project) {
        List<String> defaultExcludeFolders = new ArrayList<>();

        String basePath = project.getBasePath();
        if (basePath == null) {
            LOG.warn("buildDefaultExcludePaths: project basePath is null");
            return defaultExcludeFolders;
        }
        String projectPath = Paths.get(basePath).toString();
        defaultExcludeFolders.addAll(addDefaultExcludePaths(projectPath, PROJECT_BUILD_PATHS));

        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        List<ModuleModel> modules;
        // Without a project model or a module list, only the project-root defaults are returned.
        if (projectModel == null || (modules = projectModel.getModuleModelList()) == null) {
            return defaultExcludeFolders;
        }
        modules.forEach(module -> {
            String modulePath = Paths.get(module.getModulePath()).toString();
            defaultExcludeFolders.addAll(addDefaultExcludePaths(modulePath, MODULE_BUILD_PATHS));
        });

        return defaultExcludeFolders;
    }
}
