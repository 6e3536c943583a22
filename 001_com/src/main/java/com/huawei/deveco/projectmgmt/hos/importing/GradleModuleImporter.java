package com.huawei.deveco.projectmgmt.hos.importing;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.android.tools.idea.gradle.dsl.model.GradleSettingsModelImpl;
import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Finds the Gradle modules of another project (those its settings.gradle includes, or the module a folder with a
 * build.gradle holds), and imports them into a project: each module's folder is copied into the project's folder
 * under the module's name (a module already inside the project stays where it is), and the module is included in the
 * project's settings.gradle. Runs in a write action.
 */
public class GradleModuleImporter {
    private static final Logger LOGGER = Logger.getInstance(GradleModuleImporter.class);

    private final Project project;

    public GradleModuleImporter(Project project) {
        this.project = project;
    }

    /**
     * findModules
     *
     * @param location the folder of a Gradle project or module
     * @return its modules, with the module paths each depends on; empty when it has none
     */
    public Collection<ImportModule> findModules(VirtualFile location) {
        Function<VirtualFile, Collection<String>> dependencies = GradleProjectDependencyParser.newInstance(project);
        List<ImportModule> modules = new ArrayList<>();
        VirtualFile settingsFile = location.findChild("settings.gradle");
        if (settingsFile == null) {
            if (GradleProjectDependencyParser.findGradleBuildFile(location) != null) {
                modules.add(new ImportModule(location.getName(), location, dependencies.apply(location)));
            }
            return modules;
        }
        GradleSettingsModel settingsModel = new GradleSettingsModelImpl(
            BuildModelContext.create(project).getOrCreateSettingsFile(settingsFile));
        for (String modulePath : settingsModel.modulePaths()) {
            File directory = settingsModel.moduleDirectory(modulePath);
            if (":".equals(modulePath) || directory == null) {
                continue;
            }
            VirtualFile moduleFolder = VfsUtil.findFileByIoFile(directory, true);
            modules.add(new ImportModule(modulePath.substring(modulePath.lastIndexOf(':') + 1), moduleFolder,
                dependencies.apply(moduleFolder)));
        }
        return modules;
    }

    /**
     * importProjects
     *
     * @param modules the folders of the modules to import, by module name
     */
    public void importProjects(Map<String, VirtualFile> modules) {
        VirtualFile baseDir = ProjectUtil.guessProjectDir(project);
        GradleSettingsModel settingsModel = BuildGradleUtil.getSettingsGradleModel(project);
        if (baseDir == null || settingsModel == null) {
            LOGGER.warn("the project has no folder or no settings.gradle to import modules into");
            return;
        }
        for (Map.Entry<String, VirtualFile> module : modules.entrySet()) {
            String name = module.getKey();
            VirtualFile location = module.getValue();
            String path = name;
            try {
                if (VfsUtilCore.isAncestor(baseDir, location, false)) {
                    path = VfsUtilCore.getRelativePath(location, baseDir, ':');
                } else {
                    VfsUtil.copyDirectory(this, location, baseDir.createChildDirectory(this, name), null);
                }
            } catch (IOException e) {
                LOGGER.warn("failed to copy the module " + name + ": " + e.getMessage());
                continue;
            }
            settingsModel.addModulePath(":" + path);
        }
        settingsModel.applyChanges();
    }
}
