/*
 * Builds the Gradle DSL view of an Ohos project around one BuildModelContext. The constructor
 * wraps the root build file as an OhosGradleBuildFile, attaches parent-module and
 * gradle.properties data, parses it in a read action and registers it by URL. Module build models
 * come from the same context, and a cached entry is re-parsed when it is not an
 * OhosGradleBuildFile. The settings model is found next to the root build file, or from the
 * guessed project directory when there is none. applyChanges and resetState visit every file the
 * context has handed out, so edits made through any returned model are written or dropped
 * together.
 */
package com.huawei.gradle.dsl.model;

import com.android.tools.idea.Projects;
import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.android.tools.idea.gradle.dsl.model.GradleBuildModelImpl;
import com.android.tools.idea.gradle.dsl.model.GradleSettingsModelImpl;
import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElementImpl;
import com.android.tools.idea.gradle.dsl.parser.files.GradleBuildFile;
import com.android.tools.idea.gradle.dsl.parser.files.GradleDslFile;
import com.android.tools.idea.gradle.dsl.parser.files.GradleSettingsFile;
import com.android.tools.idea.gradle.util.GradleUtil;
import com.huawei.gradle.dsl.ohos.OhosGradleBuildModel;
import com.huawei.gradle.dsl.ohos.OhosProjectBuildModel;
import com.huawei.gradle.dsl.parser.files.OhosGradleBuildFile;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Objects;
import java.util.function.Consumer;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OhosProjectBuildModelImpl implements OhosProjectBuildModel {

    /**
     * Shared cache of parsed build and settings files; every model handed out by this class reads
     * from it.
     */
    @NotNull private final BuildModelContext myBuildModelContext;
    /**
     * Null when no root build file was found; getProjectBuildModel then returns null and the
     * settings lookup falls back to the project directory.
     */
    @Nullable private final GradleBuildFile myProjectBuildFile;

    OhosProjectBuildModelImpl(@NotNull Project project, @Nullable VirtualFile file) {
        myBuildModelContext = BuildModelContext.create(project);
        myProjectBuildFile = file == null ? null : new OhosGradleBuildFile(file, project, project.getName(), myBuildModelContext);

        if (myProjectBuildFile != null) {
            Runnable runnable = () -> {
                Objects.requireNonNull(myProjectBuildFile, "myProjectBuildFile should not be null");
                Objects.requireNonNull(myBuildModelContext, "myBuildModelContext should not be null");
                // Parent-module and gradle.properties data are attached before parse() so the file
                // is parsed with those values already in place.
                GradleBuildModelImpl.populateWithParentModuleSubProjectsProperties(myProjectBuildFile, myBuildModelContext);
                GradleBuildModelImpl.populateSiblingDslFileWithGradlePropertiesFile(myProjectBuildFile, myBuildModelContext);

                myProjectBuildFile.parse();
            };
            // The root file is set on the context before parsing runs.
            myBuildModelContext.setRootProjectFile(myProjectBuildFile);
            // Parsing reads IntelliJ PSI, which must happen under a read action.
            ApplicationManager.getApplication().runReadAction(runnable);

            // Registering under the file URL lets later context lookups for the same file reuse
            // this parsed instance.
            myBuildModelContext.putBuildFile(file.getUrl(), myProjectBuildFile);
        }
    }

    @NotNull
    public static OhosProjectBuildModel get(@NotNull Project project) {
        // The file may be null when the base directory has no build file; the model is still
        // created, just without a root file.
        VirtualFile file = GradleUtil.getGradleBuildFile(Projects.getBaseDirPath(project));
        return new OhosProjectBuildModelImpl(project, file);
    }

    @Nullable
    public static OhosProjectBuildModel get(@NotNull Project hostProject, @NotNull String compositeRoot) {
        // StringUtils.isEmpty covers both null and "", so either gives null instead of a model.
        if (StringUtils.isEmpty(compositeRoot)) {
            return null;
        }
        VirtualFile file = GradleUtil.getGradleBuildFile(new File(compositeRoot));
        if (file == null) {
            return null;
        }
        // The host project supplies the context, while the build file comes from the composite
        // root directory.
        return new OhosProjectBuildModelImpl(hostProject, file);
    }

    @Override
    @Nullable
    public OhosGradleBuildModel getProjectBuildModel() {
        return myProjectBuildFile == null ? null : new OhosGradleBuildModelImpl(myProjectBuildFile);
    }

    @Override
    @Nullable
    public OhosGradleBuildModel getModuleBuildModel(@NotNull com.intellij.openapi.module.Module module) {
        VirtualFile file = GradleUtil.getGradleBuildFile(module);
        return file == null ? null : getModuleBuildModel(file);
    }

    @Override
    @Nullable
    public OhosGradleBuildModel getModuleBuildModel(@NotNull File modulePath) {
        VirtualFile file = GradleUtil.getGradleBuildFile(modulePath);
        return file == null ? null : getModuleBuildModel(file);
    }

    @Override
    @NotNull
    public OhosGradleBuildModel getModuleBuildModel(@NotNull VirtualFile file) {
        // A null result or a cached file of another build-file type both fail the instanceof check
        // below.
        GradleBuildFile dslFile = myBuildModelContext.getOrCreateBuildFile(file, false);
        if (!(dslFile instanceof OhosGradleBuildFile)) {
            // Replace a cached file that is not an Ohos build file with a freshly parsed one.
            dslFile = parseGradleBuildFile(file);
        }

        return new OhosGradleBuildModelImpl(dslFile);
    }

    @Override
    @Nullable
    public GradleSettingsModel getProjectSettingsModel() {
        VirtualFile virtualFile = null;
        // If myProjectBuildFile is null we then search for the location of the settings.gradle file from the basedir
        // of this project.
        if (myProjectBuildFile == null) {
            // Only the guessed project directory is searched here; if it is null the method ends
            // up returning null.
            VirtualFile projectDir = ProjectUtil.guessProjectDir(myBuildModelContext.getProject());
            if (projectDir != null) {
                File ioFile = VfsUtilCore.virtualToIoFile(projectDir);
                virtualFile = GradleUtil.getGradleSettingsFile(ioFile);
            }
        } else {
            virtualFile = myProjectBuildFile.tryToFindSettingsFile();
        }

        if (virtualFile == null) {
            return null;
        }

        // The settings file is cached in the same context, so applyChanges and resetState cover it
        // too.
        GradleSettingsFile settingsFile = myBuildModelContext.getOrCreateSettingsFile(virtualFile);
        return new GradleSettingsModelImpl(settingsFile);
    }

    @Override
    public void applyChanges() {
        // Each file applies its pending changes before saving them, file by file in the context's
        // order.
        runOverProjectTree(file -> {
            file.applyChanges();
            file.saveAllChanges();
        });
    }

    @Override
    public void resetState() {
        runOverProjectTree(GradleDslElementImpl::resetState);
    }

    private void runOverProjectTree(@NotNull Consumer<GradleDslFile> func) {
        // Only files the context has already handed out are visited; files never requested stay
        // untouched.
        myBuildModelContext.getAllRequestedFiles().forEach(func);
    }

    /**
     * Parses the given build file inside a read action and registers the resulting {@link GradleBuildFile} in the
     * {@link BuildModelContext}.
     */
    private GradleBuildFile parseGradleBuildFile(@NotNull VirtualFile file) {
        Objects.requireNonNull(file, "file should not be null");

        // Unlike the root file, which is named after the project, a module file is named after its
        // own file name.
        GradleBuildFile buildDslFile = new OhosGradleBuildFile(file, myBuildModelContext.getProject(),
                file.getName(), myBuildModelContext);
        ApplicationManager.getApplication().runReadAction(() -> {
            GradleBuildModelImpl.populateWithParentModuleSubProjectsProperties(buildDslFile, myBuildModelContext);
            GradleBuildModelImpl.populateSiblingDslFileWithGradlePropertiesFile(buildDslFile, myBuildModelContext);

            buildDslFile.parse();
        });
        // Putting under the same URL replaces the cached non-Ohos entry, so later lookups get this
        // parsed file.
        myBuildModelContext.putBuildFile(file.getUrl(), buildDslFile);

        return buildDslFile;
    }
}
