/*
 * Builds a model over the build files of a legacy Gradle project. The root build file is parsed
 * once, when the model is built, and stored in a shared BuildModelContext. Module build files and
 * the settings file are fetched through that same context, so each file is parsed once per model.
 * Edits go to those parsed files: applyChanges writes every file the context has handed out, and
 * resetState drops their pending edits.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.impl;

import com.android.tools.idea.Projects;
import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.android.tools.idea.gradle.dsl.model.GradleSettingsModelImpl;
import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElementImpl;
import com.android.tools.idea.gradle.dsl.parser.files.GradleBuildFile;
import com.android.tools.idea.gradle.util.GradleUtil;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.HosGradleFileModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.ProjectBuildModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The build files of a legacy project, each parsed once per model.
 */
public class ProjectBuildModelImpl implements ProjectBuildModel {
    @NotNull
    private final BuildModelContext myBuildModelContext;

    @Nullable
    private final GradleBuildFile myProjectBuildFile;

    private ProjectBuildModelImpl(@NotNull com.intellij.openapi.project.Project project, @Nullable VirtualFile file) {
        myBuildModelContext = BuildModelContext.create(project);
        // With no root build file, the model still serves module files, but the root file model is
        // null and the settings file is looked up from the base folder instead.
        myProjectBuildFile = file == null ? null : parse(file, project.getName());
        if (myProjectBuildFile != null) {
            // The root file is registered with the context only when one was found.
            myBuildModelContext.setRootProjectFile(myProjectBuildFile);
        }
    }

    /**
     * The build model of the project's root folder.
     *
     * @param project the project
     * @return its build model
     */
    @NotNull
    public static ProjectBuildModel get(@NotNull com.intellij.openapi.project.Project project) {
        // Each call builds a fresh model and parses the root file again, since nothing is kept
        // between calls.
        return new ProjectBuildModelImpl(project, GradleUtil.getGradleBuildFile(Projects.getBaseDirPath(project)));
    }

    @Nullable
    @Override
    public HosGradleFileModel getProjectBuildGradleFileModel() {
        // Each call wraps the same parsed root file in a new file model, so edits made through any
        // of these models land in one file.
        return myProjectBuildFile == null ? null : new HosGradleFileModelImpl(myProjectBuildFile);
    }

    @Nullable
    @Override
    public HosGradleFileModel getModuleBuildGradleFileModel(@NotNull Module module) {
        VirtualFile file = GradleUtil.getGradleBuildFile(module);
        // Null when the module has no build file; otherwise the VirtualFile overload is used, so
        // the file is shared through the context.
        return file == null ? null : getModuleBuildGradleFileModel(file);
    }

    @Nullable
    @Override
    public HosGradleFileModel getModuleBuildGradleFileModel(@NotNull File moduleBuildFile) {
        VirtualFile file = GradleUtil.getGradleBuildFile(moduleBuildFile);
        return file == null ? null : getModuleBuildGradleFileModel(file);
    }

    @NotNull
    @Override
    public HosGradleFileModel getModuleBuildGradleFileModel(@NotNull VirtualFile moduleBuildFile) {
        return new HosGradleFileModelImpl(myBuildModelContext.getOrCreateBuildFile(moduleBuildFile, false));
    }

    @Override
    public void applyChanges() {
        // Every file requested through this model first applies its pending edits and then saves
        // them, in that order, so the saved text includes the edits.
        myBuildModelContext.getAllRequestedFiles().forEach(file -> {
            file.applyChanges();
            file.saveAllChanges();
        });
    }

    @Override
    public void resetState() {
        // Pending edits are dropped on every requested file, and nothing is written.
        myBuildModelContext.getAllRequestedFiles().forEach(GradleDslElementImpl::resetState);
    }

    @Nullable
    @Override
    public GradleSettingsModel getProjectSettingsGradleModel() {
        // Without a parsed root file, the settings file is searched for in the project's base
        // folder; otherwise the root file finds its own settings file.
        VirtualFile settings = myProjectBuildFile == null
            ? GradleUtil.getGradleSettingsFile(Projects.getBaseDirPath(myBuildModelContext.getProject()))
            : myProjectBuildFile.tryToFindSettingsFile();
        return settings == null ? null
            : new GradleSettingsModelImpl(myBuildModelContext.getOrCreateSettingsFile(settings));
    }

    @NotNull
    private GradleBuildFile parse(@NotNull VirtualFile file, @NotNull String name) {
        GradleBuildFile buildFile = new GradleBuildFile(file, myBuildModelContext.getProject(), name,
            myBuildModelContext);
        // Parsing reads PSI, so it runs inside a read action.
        ApplicationManager.getApplication().runReadAction(buildFile::parse);
        // The parsed file is stored under its URL, so a later request for the same file through
        // the context can return this instance rather than parse it again.
        myBuildModelContext.putBuildFile(file.getUrl(), buildFile);
        return buildFile;
    }
}
