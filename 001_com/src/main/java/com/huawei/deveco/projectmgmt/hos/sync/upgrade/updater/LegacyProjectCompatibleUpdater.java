/*
 * Base updater that backs up a project's build files, lets subclass hooks edit them, writes the
 * edits back and then removes the backups. compatibleUpgrade runs the project-level pass and then
 * the module pass inside a single write action. The module pass runs only when
 * shouldUpdateModuleInfo returns true. The three protected do* hooks only log here and are the
 * points where subclasses make their edits. The static pair store and read the IDE full version
 * under a project-scoped key.
 */
package com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater;

import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.sync.upgrade.updater.CompatibleUpdater;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base compatible updater
 */
public class LegacyProjectCompatibleUpdater implements CompatibleUpdater {
    private static final Logger LOGGER = Logger.getInstance(LegacyProjectCompatibleUpdater.class);

    private static final String IDE_KEY_VERSION = "project.ide.version";

    private static final String BUILD_GRADLE_FILE_NAME = "build.gradle";

    /**
     * Suffix added to a file's canonical path to name its backup, so /p/build.gradle is backed up
     * as /p/build.gradle.bak next to the original.
     */
    private static final String FILE_BAK_NAME = ".bak";

    protected final Project myProject;

    protected final ProjectModel projectModel;

    /**
     * Null when the project has no readable build.gradle. Subclass hooks must check this field
     * before using it.
     */
    protected final GradleFileFacade projectGradleFacade;

    private final String myDescription;

    /**
     * Constructor
     *
     * @param projectModel project model
     * @param description  updater description
     */
    public LegacyProjectCompatibleUpdater(@NotNull ProjectModel projectModel, @NotNull String description) {
        this.projectModel = projectModel;
        this.myProject = projectModel.getProject();
        // The facade is looked up once, here, so every hook and updateProjectBuildGradle work on
        // the same object. Edits made in a hook are the ones that apply() writes.
        this.projectGradleFacade = BuildGradleUtil.getProjectGradleFileFacade(myProject);
        this.myDescription = description;
    }

    /**
     * project cache ide version
     *
     * @param project project
     */
    public static void updateProjectCacheIdeVersion(@NotNull Project project) {
        PropertiesComponent.getInstance(project)
            .setValue(IDE_KEY_VERSION, ApplicationInfo.getInstance().getFullVersion());
    }

    /**
     * get project cache ide version
     *
     * @param project project
     * @return ide version
     */
    @Nullable
    public static String getProjectCacheIdeVersion(@NotNull Project project) {
        return PropertiesComponent.getInstance(project).getValue(IDE_KEY_VERSION);
    }

    /**
     * compatible upgrade
     */
    public final void compatibleUpgrade() {
        // WriteAction.run supplies the write lock that editing build files and PSI needs. The
        // undo-transparent wrapper keeps these edits from being recorded as a separate undoable
        // user action. The project pass runs before the module pass.
        CommandProcessor.getInstance().runUndoTransparentAction(() -> WriteAction.run(() -> {
            updateProjectInfo();
            updateModuleInfo();
        }));
    }

    /**
     * get project
     *
     * @return Project
     */
    public final Project getProject() {
        return myProject;
    }

    /**
     * get project model
     *
     * @return ProjectModel
     */
    public final ProjectModel getProjectModel() {
        return projectModel;
    }

    /**
     * get updater description
     *
     * @return updater description
     */
    public final String getDescription() {
        return myDescription;
    }

    /**
     * should show details
     *
     * @return false
     */
    public boolean shouldShowDetails() {
        return false;
    }

    /**
     * should update module info
     *
     * @return false
     */
    public boolean shouldUpdateModuleInfo() {
        // Returns false, so updateModuleInfo exits at once unless a subclass overrides this
        // method.
        return false;
    }

    /**
     * do update project build gradle
     */
    protected void doUpdateProjectBuildGradle() {
        LOGGER.info("update project build gradle file");
    }

    /**
     * do update module build gradle
     */
    protected void doUpdateModuleBuildGradle(ModuleModel moduleModel, GradleFileFacade gradleFileFacade) {
        LOGGER.info("update module build gradle file");
    }

    /**
     * do update module config json
     */
    protected void doUpdateModuleConfigJson(JsonObject configJsonObject) {
        LOGGER.info("update module config json file");
    }

    private void updateProjectInfo() {
        updateProjectBuildGradle();
    }

    private void updateProjectBuildGradle() {
        String projectPath = myProject.getBasePath();
        // Skips the whole project pass, with no backup and no hook call, when there is no facade
        // or no base path.
        if (projectGradleFacade == null || StringUtil.isEmpty(projectPath)) {
            LOGGER.warn("project build gradle is not valid or project path is empty");
            return;
        }
        Optional<File> bakProjectBuildGradleFileOptional = copyBuildGradle(projectPath);
        File bakProjectBuildGradleFile = bakProjectBuildGradleFileOptional.orElse(null);
        // The hook runs only after a backup exists as a regular file. If copying fails, the build
        // file is left unedited.
        if (bakProjectBuildGradleFile == null || !bakProjectBuildGradleFile.isFile()) {
            LOGGER.warn("copy project build.gradle error");
            return;
        }
        // The order matters: the hook edits the facade, apply() commits those edits, and only then
        // is the result reformatted. If any of these steps throws, the delete below is skipped and
        // the .bak file stays on disk.
        doUpdateProjectBuildGradle();
        projectGradleFacade.apply();
        HosCommonProjectUtil.reformatFile(projectGradleFacade);
        if (!FileUtil.delete(bakProjectBuildGradleFile)) {
            LOGGER.warn("delete project build.gradle error");
        }
    }

    private void updateModuleInfo() {
        // Checked first, so updaters that keep the default never look up module paths or files.
        if (!shouldUpdateModuleInfo()) {
            return;
        }
        String projectPath = myProject.getBasePath();
        if (StringUtil.isEmpty(projectPath)) {
            LOGGER.warn("project path is empty");
            return;
        }
        // Each module is processed in list order. A module whose build.gradle or config.json is
        // missing is skipped and logged without stopping the loop.
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            updateModuleBuildGradle(moduleModel);
            updateModuleConfigJson(moduleModel);
        }
    }

    private void updateModuleBuildGradle(@NotNull ModuleModel moduleModel) {
        Objects.requireNonNull(moduleModel, "moduleModel should not be null");
        GradleFileFacade moduleGradleFileFacade = BuildGradleUtil.getModuleGradleFileFacade(myProject,
            moduleModel.getModulePath());
        if (moduleGradleFileFacade == null) {
            LOGGER.warn("module build gradle is not valid ");
            return;
        }
        // The backup is taken from the module directory, using the same build.gradle naming rule
        // as the project file.
        Optional<File> bakModuleBuildGradleFileOptional = copyBuildGradle(moduleModel.getModulePath());
        File bakModuleBuildGradleFile = bakModuleBuildGradleFileOptional.orElse(null);
        if (bakModuleBuildGradleFile == null || !bakModuleBuildGradleFile.isFile()) {
            LOGGER.warn("copy module build.gradle error");
            return;
        }
        doUpdateModuleBuildGradle(moduleModel, moduleGradleFileFacade);
        moduleGradleFileFacade.apply();
        HosCommonProjectUtil.reformatFile(moduleGradleFileFacade);
        if (!FileUtil.delete(bakModuleBuildGradleFile)) {
            LOGGER.warn("delete module build.gradle error");
        }
    }

    private void updateModuleConfigJson(@NotNull ModuleModel moduleModel) {
        Objects.requireNonNull(moduleModel, "moduleModel should not be null");
        // The config file is expected at <module>/src/main/config.json. If it is absent, the
        // lookup yields null and the module's JSON step is skipped.
        Path targetJsonPath = Paths.get(moduleModel.getModulePath(), "src", "main", "config.json");
        JsonObject configJsonObject = PsiJsonFileUtil
            .copyPsiJsonObject(PsiJsonFileUtil.findPsiFileJsonObject(projectModel.getProject(), targetJsonPath));
        if (configJsonObject == null) {
            LOGGER.warn(String.format(Locale.ENGLISH, "module %1$s config.json is not exist",
                moduleModel.getModuleName()));
            return;
        }
        // Unlike build.gradle, config.json is backed up only after it has been found and parsed,
        // so a module without the file creates no .bak.
        Optional<File> bakModuleConfigJsonFileOptional = copyFile(targetJsonPath.toFile());
        File bakModuleConfigJsonFile = bakModuleConfigJsonFileOptional.orElse(null);
        if (bakModuleConfigJsonFile == null || !bakModuleConfigJsonFile.isFile()) {
            LOGGER.warn("copy module build.gradle error");
            return;
        }
        doUpdateModuleConfigJson(configJsonObject);
        // The hook edits the object returned by copyPsiJsonObject. The object's full text then
        // replaces the contents of the file on disk.
        FileUtils.writeTextToFile(targetJsonPath.toFile(), configJsonObject.getText(), projectModel.getProject());
        if (!FileUtil.delete(bakModuleConfigJsonFile)) {
            LOGGER.warn(String.format(Locale.ENGLISH, "delete module %1$s config.json error",
                moduleModel.getModuleName()));
        }
    }

    private Optional<File> copyBuildGradle(String parentFilePath) {
        File buildGradleFile = Paths.get(parentFilePath, BUILD_GRADLE_FILE_NAME).toFile();
        // A missing file, or a path that is a directory, returns empty, which makes the caller
        // skip its update.
        if (!buildGradleFile.isFile()) {
            LOGGER.warn("project build.gradle is not exist");
            return Optional.empty();
        }
        return copyFile(buildGradleFile);
    }

    private Optional<File> copyFile(File file) {
        try {
            // getCanonicalPath resolves the file's full path before the suffix is added. If it
            // throws IOException, the same catch applies as for a failed copy.
            File projectBuildGradleBakFile = Paths.get(file.getCanonicalPath() + FILE_BAK_NAME).toFile();
            FileUtil.copy(file, projectBuildGradleBakFile);
            return Optional.of(projectBuildGradleBakFile);
        } catch (IOException exception) {
            LOGGER.warn("copy file error");
        }
        // Reached only after an IOException, so callers get empty and skip the edit that would
        // have followed.
        return Optional.empty();
    }
}
