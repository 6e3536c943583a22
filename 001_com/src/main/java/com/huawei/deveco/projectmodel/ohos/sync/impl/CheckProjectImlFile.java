/*
 * Before a sync, brings the IDE module list in line with the project model. It builds the expected
 * .iml path for the project root and for each model module, then disposes IDE modules whose .iml
 * path is not expected. It creates modules for expected paths that have none and makes sure each
 * module has its directory as a content root. The work runs later on the event thread inside one
 * write action, in this order: expected paths, pruning, then content roots. The path-to-module map
 * from pruning lets the last step reuse surviving modules instead of creating duplicates.
 */
package com.huawei.deveco.projectmodel.ohos.sync.impl;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.EmptyModuleType;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * resetting ModulePath
 */
public class CheckProjectImlFile implements PreSync {
    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        Project project = projectModel.getProject();
        if (project == null) {
            return;
        }
        // The method returns before any module change happens; the three steps are queued with
        // invokeLater and wrapped in a write action, which module and root model commits require.
        ApplicationManager.getApplication().invokeLater(() -> ApplicationManager.getApplication().runWriteAction(() -> {
            List<Pair<String, String>> checkImlPath = getNeedCheckImlPath(projectModel);
            Map<String, Module> currentImlPathMap = getCurrentValidImlPath(project, checkImlPath);
            checkImlFile(project, checkImlPath, currentImlPathMap);
        }));
    }

    /**
     * The list's order matters only in that the project root entry comes first. Example:
     * projectPath "/p", project name "demo" and module "entry" give ("/p/.idea/modules/demo.iml",
     * "/p") and ("/p/.idea/modules/entry/entry.iml", module path).
     */
    private List<Pair<String, String>> getNeedCheckImlPath(@NotNull ProjectModel projectModel) {
        String projectPath = projectModel.getProjectPath();

        // first--iml path; second--dir path, the first one is project imlFilePath
        List<Pair<String, String>> imlList = new ArrayList<>();
        Path rootImlPath = Paths.get(
                projectPath, ".idea", "modules", projectModel.getProjectName() + ".iml");
        // The path is normalized and converted to forward slashes so it can be compared as a
        // string with module file paths that go through the same conversion later.
        imlList.add(Pair.pair(FileUtil.toSystemIndependentName(rootImlPath.normalize().toString()), projectPath));
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            String moduleName = moduleModel.getModuleName();
            Path moduleImlPath = Paths.get(projectPath, ".idea", "modules",
                    moduleName, moduleName + ".iml");
            imlList.add(Pair.pair(
                    FileUtil.toSystemIndependentName(moduleImlPath.normalize().toString()),
                    moduleModel.getModulePath()));
        }
        return imlList;
    }

    /**
     * Any module whose .iml path is empty or not in the expected set is disposed. Each surviving
     * module is returned, keyed by its system-independent .iml path.
     */
    private Map<String, Module> getCurrentValidImlPath(@NotNull Project project,
                                                       List<Pair<String, String>> needCheckImlPath) {
        ModuleManager moduleManager = ModuleManager.getInstance(project);
        Module[] modules = moduleManager.getModules();
        List<Module> invalidModuleList = new ArrayList<>();
        // A set gives constant-time membership checks for each registered module.
        Set<String> moduleImlPathSet = needCheckImlPath.stream()
                .map(pair -> pair.first)
                .collect(Collectors.toSet());
        Map<String, Module> imlMap = new HashMap<>();
        for (Module module : modules) {
            // remove invalid ImlPath
            String moduleImlFilePath = module.getModuleFilePath();
            // A module with no file path cannot match any expected path, so it is pruned along
            // with unmatched ones.
            if (StringUtil.isEmpty(moduleImlFilePath)) {
                invalidModuleList.add(module);
                continue;
            }

            String moduleImlPath = FileUtil.toSystemIndependentName(moduleImlFilePath);
            if (!moduleImlPathSet.contains(moduleImlPath)) {
                invalidModuleList.add(module);
            } else {
                imlMap.put(moduleImlPath, module);
            }
        }
        // The modifiable model is opened only when something must be removed, and all disposals go
        // through one commit.
        if (!invalidModuleList.isEmpty()) {
            ModifiableModuleModel modifiableModel = moduleManager.getModifiableModel();
            invalidModuleList.forEach(modifiableModel::disposeModule);
            modifiableModel.commit();
        }

        return imlMap;
    }

    /**
     * For each expected pair, this gets or creates the module and adds the directory as a content
     * entry if it is not already a content root.
     */
    private void checkImlFile(Project project,
                              List<Pair<String, String>> needCheckImlPath,
                              Map<String, Module> currentImlPathMap) {
        for (Pair<String, String> pair : needCheckImlPath) {
            String imlPathStr = pair.first;
            String rootPathStr = pair.second;

            Path rootPath = Paths.get(rootPathStr);
            com.intellij.openapi.module.Module module = currentImlPathMap.get(imlPathStr);
            // A null here means pruning found no module for this .iml path, so one is created at
            // that path.
            if (module == null) {
                module = getNewModule(rootPath, project, imlPathStr);
            }
            // Each branch below ends by disposing this modifiable model, whether or not it
            // commits.
            ModifiableRootModel modifiableRootModel = ModuleRootManager.getInstance(module).getModifiableModel();

            VirtualFile[] contentRoots = modifiableRootModel.getContentRoots();

            // Only existing roots with a non-empty canonical path are kept, in forward-slash form,
            // so they can be compared with the stored directory string.
            Set<String> contentRootMap = Arrays.stream(contentRoots)
                    .filter(virtualFile -> virtualFile != null && virtualFile.exists() &&
                            StringUtil.isNotEmpty(virtualFile.getCanonicalPath()))
                    .map(virtualFile -> FileUtil.toSystemIndependentName(virtualFile.getCanonicalPath()))
                    .collect(Collectors.toSet());
            // The directory is already a root, so the unchanged model is discarded and nothing is
            // committed.
            if (contentRootMap.contains(rootPathStr)) {
                modifiableRootModel.dispose();
                continue;
            }

            // If the directory cannot be found in the local file system, nothing is committed and
            // the module keeps its current roots.
            VirtualFile rootVirtualFile = LocalFileSystem.getInstance().findFileByNioFile(rootPath);
            if (rootVirtualFile != null) {
                modifiableRootModel.addContentEntry(rootVirtualFile);
                modifiableRootModel.commit();
                modifiableRootModel.dispose();
            } else {
                modifiableRootModel.dispose();
            }
        }
    }

    /**
     * The new module is named after the .iml file. That is the original path unless the directory
     * name clashes with an existing module name.
     */
    private com.intellij.openapi.module.Module getNewModule(
            Path rootPath, Project project, String imlPathStr) {
        String rootName = rootPath.getFileName().toString();
        String imlPathStrParent = imlPathStr;
        ModuleManager moduleManager = ModuleManager.getInstance(project);
        Set<String> moduleNameSet = Arrays.stream(moduleManager.getModules())
                .map(com.intellij.openapi.module.Module::getName)
                .collect(Collectors.toSet());
        if (moduleNameSet.contains(rootName)) {
            // The project name is prefixed until the name is free. Example: project "demo" and an
            // existing module "entry" give "demo-entry"; if that is taken too, "demo-demo-entry".
            while (moduleNameSet.contains(rootName)) {
                rootName = project.getName() + "-" + rootName;
            }
            // The renamed .iml stays in the same folder. Example:
            // "/p/.idea/modules/entry/entry.iml" becomes "/p/.idea/modules/entry/demo-entry.iml".
            imlPathStrParent = Paths.get(imlPathStrParent).getParent().resolve(rootName + ".iml")
                    .normalize().toString();
        }
        // An empty module type is used, so no type-specific setup is applied to the new module.
        return moduleManager.newModule(imlPathStrParent, EmptyModuleType.getInstance().getId());
    }
}
