/*
 * Gathers exclude folders for a project from its .iml configuration. It first reads the
 * project-level excludeFolder entries. Then, for each module in the project model, it reads the
 * excludeFolder and test source folder entries of the first .iml found under
 * .idea/modules/<moduleName>. Each read that fails with ReadConfigsException is logged and
 * replaced by fixed build folder names joined to the project root or module path, so one missing
 * file affects only its own part of the result. Collected paths are kept only if they exist on
 * disk.
 */
package com.huawei.tools.idea.codecheck.checkexclude.impl;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.tools.idea.codecheck.checkexclude.BaseExcludeFoldersParser;
import com.huawei.tools.idea.codecheck.exceptions.ReadConfigsException;
import com.huawei.tools.idea.codecheck.utils.CodeCheckUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;

public class HosExcludeFoldersParser extends BaseExcludeFoldersParser {
    private static final Logger LOG = Logger.getInstance(HosExcludeFoldersParser.class);

    private static final List<String> MODULE_BUILD_PATHS = Arrays.asList(
            ".gradle", "build", ".cxx", ".preview"
    );

    private static final List<String> PROJECT_BUILD_PATHS = Arrays.asList(
            ".gradle", "build"
    );

    @Override
    public List<String> parseExcludeFolders(@NotNull Project project) {
        List<String> ignoredPaths = new ArrayList<>();
        String basePath = project.getBasePath();
        // Without a base path nothing is read, not even the defaults.
        if (basePath == null) {
            LOG.warn("parseExcludeFolders: project basePath is null");
            return ignoredPaths;
        }

        try {
            ignoredPaths.addAll(readProjectExcludeFolders(project));
        } catch (ReadConfigsException exp) {
            LOG.warn("failed to get " + project.getName() + " excludes from config: " + exp.getMessage());
            // Project defaults are used only when the project .iml cannot be read; an empty or
            // exclude-free file gives no defaults.
            String projectPath = Paths.get(basePath).toString();
            ignoredPaths.addAll(addDefaultExcludePaths(projectPath, PROJECT_BUILD_PATHS));
        }

        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        // Paths already gathered at project level are still returned even though every
        // module-level read is skipped.
        if (projectModel == null) {
            LOG.error("failed to get project module");
            return ignoredPaths;
        }
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            String modulePath = Paths.get(moduleModel.getModulePath()).toString();
            try {
                ignoredPaths.addAll(readModuleExcludeFolders(project, moduleModel.getModuleName()));
            } catch (ReadConfigsException exp) {
                LOG.warn("failed to get " + moduleModel.getModuleName()
                        + " excludes from config: "
                        + exp.getMessage());
                // The fallback joins the module's own path from the project model, not the
                // .idea/modules folder used for the config read.
                ignoredPaths.addAll(addDefaultExcludePaths(modulePath, MODULE_BUILD_PATHS));
            }
        }
        return ignoredPaths;
    }

    private List<String> readModuleExcludeFolders(@NotNull Project project,
                                                  String moduleName) throws ReadConfigsException {
        // e.g. project base /p and module entry give /p/.idea/modules/entry, which is also the
        // value $MODULE_DIR$ is replaced with below.
        String moduleRootPath = splicingModuleRootPath(project, moduleName);

        File moduleRootFolder = getModuleRootFolder(moduleRootPath);

        String entryImlPath = findImlFilePath(moduleRootFolder, moduleRootPath, moduleName);
        String content = readEntryImlContent(entryImlPath);
        List<String> excludeUrls = parseExcludeFolders(content);

        return standardizeExcludeFolders(excludeUrls, moduleRootPath);
    }

    private List<String> parseExcludeFolders(String content) {
        if (StringUtil.isEmpty(content)) {
            return new ArrayList<>();
        }

        List<String> excludeUrls = new ArrayList<>();
        collectMatchers(excludeUrls, PT_FOR_EXCLUDE_URL, content);
        // Test source folders are excluded too at module level, unlike the project-level read.
        collectMatchers(excludeUrls, PT_FOR_TEST_FOLDER_URL, content);

        return excludeUrls;
    }

    private String findImlFilePath(File moduleRootFolder, String moduleRootPath,
                                   String moduleName) throws ReadConfigsException {
        String[] subFileNames = moduleRootFolder.list();
        if (subFileNames == null) {
            LOG.warn("findImlFilePath: get null list from moduleRootFolder");
            // An empty path is returned here instead of throwing; the caller then tries to read
            // that path.
            return "";
        }

        // Takes the first .iml name in the order the directory listing gives, whatever its base
        // name.
        Optional<String> imlFileOpt = Arrays.stream(subFileNames)
                .filter(name -> name.endsWith(".iml"))
                .findFirst();
        // e.g. /p/.idea/modules/entry with entry.iml gives /p/.idea/modules/entry/entry.iml, with
        // separators turned to forward slashes.
        return FileUtil.toSystemIndependentName(
                moduleRootPath
                        + File.separator
                        + imlFileOpt.orElseThrow(() -> new ReadConfigsException(
                        "failed to find config file of module " + moduleName)
                )
        );
    }

    private String splicingModuleRootPath(@NotNull Project project,
                                          String moduleName) throws ReadConfigsException {
        String basePath = CodeCheckUtil.getProjectBasePath(project)
                .orElseThrow(() -> new ReadConfigsException("failed to get project basePath"));
        return FileUtil.toSystemIndependentName(new StringJoiner(File.separator)
                .add(basePath)
                .add(".idea")
                .add("modules")
                .add(moduleName)
                .toString());
    }

    private File getModuleRootFolder(String moduleRootPath) throws ReadConfigsException {
        File moduleRootFolder = new File(moduleRootPath);
        // A missing folder raises ReadConfigsException, so the caller falls back to the module
        // defaults.
        if (!moduleRootFolder.exists()) {
            throw new ReadConfigsException(moduleRootPath + " does not exist!");
        }
        return moduleRootFolder;
    }
}
