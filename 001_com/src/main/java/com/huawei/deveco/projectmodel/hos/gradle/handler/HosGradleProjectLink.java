/*
 * Links a directory to the IDE as a Gradle project and then imports it. linkToExistingProject
 * resolves the directory's canonical path. linkProject then writes the global and per-project
 * Gradle settings and registers them with the Gradle external system. refreshProject runs a
 * blocking preview sync, then a background full sync whose callback imports the model and updates
 * the Gradle JVM. The class also acts as an open-project provider that accepts any file the Gradle
 * import utility can open.
 */
package com.huawei.deveco.projectmodel.hos.gradle.handler;

import com.android.tools.idea.util.ToolWindows;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.externalSystem.importing.AbstractOpenProjectProvider;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.service.execution.ProgressExecutionMode;
import com.intellij.openapi.externalSystem.service.project.ExternalProjectRefreshCallback;
import com.intellij.openapi.externalSystem.service.project.ProjectDataManager;
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings;
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.service.project.open.GradleProjectImportUtil;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.settings.GradleSettings;
import org.jetbrains.plugins.gradle.settings.TestRunner;
import org.jetbrains.plugins.gradle.util.GradleConstants;
import org.jetbrains.plugins.gradle.util.GradleJvmResolutionUtil;

public class HosGradleProjectLink extends AbstractOpenProjectProvider {
    /**
     * This is the shared instance returned by getInstance; the constructor stays public, so
     * separate instances can exist, and they share no state.
     */
    private static final HosGradleProjectLink INSTANCE = new HosGradleProjectLink();

    private static final String SHOW_UNLINKED_GRADLE_POPUP = "show.inlinked.gradle.project.popup";


    public HosGradleProjectLink() {}

    public static HosGradleProjectLink getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean isProjectFile(@NotNull VirtualFile file) {
        return GradleProjectImportUtil.canOpenGradleProject(file);
    }


    /**
     * Order matters here: setupGradleProjectSettings fills in the defaults for the path first, the
     * setters that follow override them, and the JVM is set last, just before linking. The method
     * returns the same object that was linked, so the caller can refresh using its external
     * project path.
     */
    public GradleProjectSettings linkProject(@NotNull Path path, @NotNull Project project) {
        GradleSettings gradleSetting = GradleSettings.getInstance(project);

        GradleProjectImportUtil.setupGradleSettings(gradleSetting);
        gradleSetting.setStoreProjectFilesExternally(false);
        GradleProjectSettings projectSettings = new GradleProjectSettings();
        GradleProjectImportUtil.setupGradleProjectSettings(projectSettings, project, path);
        projectSettings.setResolveModulePerSourceSet(false);
        projectSettings.setTestRunner(TestRunner.PLATFORM);
        projectSettings.setUseQualifiedModuleNames(false);
        // Because the default is true, storing false keeps an explicit false entry instead of
        // removing the key.
        PropertiesComponent.getInstance(project).setValue(SHOW_UNLINKED_GRADLE_POPUP, false, true);
        setupGradleJvm(projectSettings);

        linkGradleProject(project, projectSettings);

        return projectSettings;
    }

    private void setupGradleJvm(GradleProjectSettings projectSettings) {
        // This macro makes the Gradle integration run Gradle with the project's own JDK.
        projectSettings.setGradleJvm("#USE_PROJECT_JDK");
    }

    private void linkGradleProject(Project project, GradleProjectSettings projectSettings) {
        AbstractExternalSystemSettings settings = ExternalSystemApiUtil.getSettings(project, GradleConstants.SYSTEM_ID);
        // If no Gradle settings exist for the project, linking is skipped silently, and the
        // returned settings stay unattached.
        if (settings != null)
            settings.linkProject(projectSettings);
    }

    private void refreshProject(Project project, GradleProjectSettings projectSettings) {
        // The first sync is preview-mode and MODAL_SYNC, so it blocks until it finishes, and only
        // then does the full background sync with the import callback start.
        ExternalSystemUtil.refreshProject(
                project,
                GradleConstants.SYSTEM_ID,
                projectSettings.getExternalProjectPath(),
                true,
                ProgressExecutionMode.MODAL_SYNC
        );
        ExternalSystemUtil.refreshProject(
                project,
                GradleConstants.SYSTEM_ID,
                projectSettings.getExternalProjectPath(),
                new MyExternalProjectRefreshCallback(project, projectSettings),
                false,
                ProgressExecutionMode.IN_BACKGROUND_ASYNC
        );
        // This runs as soon as the async refresh is queued, not after it completes.
        ToolWindows.activateProjectView(project);
    }

    public void linkToExistingProject(@NotNull VirtualFile projectDirectory, @NotNull Project project) {
        String path = projectDirectory.getCanonicalPath();

        // A null or empty canonical path ends the call before any settings are written or any
        // refresh is started.
        if (StringUtil.isEmpty(path))
            return;
        GradleProjectSettings projectSettings = linkProject(Path.of(path), project);

        refreshProject(project, projectSettings);
    }

    @Override
    @NotNull
    public ProjectSystemId getSystemId() {
        return GradleConstants.SYSTEM_ID;
    }

    private static class MyExternalProjectRefreshCallback implements ExternalProjectRefreshCallback {
        private final Project myProject;

        private final GradleProjectSettings myGradleProjectSettings;

        MyExternalProjectRefreshCallback(Project project, GradleProjectSettings gradleProjectSettings) {
            this.myProject = project;
            this.myGradleProjectSettings = gradleProjectSettings;
        }

        /**
         * Runs after the background sync. A null model leaves nothing to import, so the JVM update
         * is skipped as well; otherwise the import happens first and the JVM update follows.
         */
        public void onSuccess(@NotNull ExternalSystemTaskId id, DataNode<ProjectData> externalProject) {
            if (externalProject == null)
                return;
            ProjectDataManager.getInstance().importData(externalProject, this.myProject, false);
            GradleJvmResolutionUtil.updateGradleJvm(this.myProject, this.myGradleProjectSettings.getExternalProjectPath());
        }
    }
}
