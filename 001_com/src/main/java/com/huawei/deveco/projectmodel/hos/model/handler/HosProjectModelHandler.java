/*
 * Decides whether a directory is a Gradle-based Harmony project, hands model loading to a
 * singleton loader, and runs a sync in three stages: a pre-sync step, a Gradle sync request, and a
 * post-sync step run from the Gradle success callback. Open and create requests first link the
 * Gradle project when no linked settings exist, then request a sync with fresh models only when
 * the project builds with Gradle and the startup activity is not being skipped. Every other
 * request goes straight to the Gradle sync invoker, with a trigger chosen from the request. The
 * two step objects belong to the handler and are shared by all of its sync calls.
 */
package com.huawei.deveco.projectmodel.hos.model.handler;

import com.android.tools.idea.gradle.project.GradleProjectInfo;
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.huawei.deveco.projectmodel.hos.gradle.handler.HosGradleProjectLink;
import com.huawei.deveco.projectmodel.hos.model.loader.HosProjectModelLoader;
import com.huawei.deveco.projectmodel.hos.sync.step.HosPostSyncStep;
import com.huawei.deveco.projectmodel.hos.sync.step.HosPreSyncStep;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.handler.ProjectModelHandler;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.settings.GradleSettings;

/**
 * Harmony project model manager, responsible for providing harmony project-
 * related model, parsing and synchronization.
 */
public class HosProjectModelHandler implements ProjectModelHandler {
    /**
     * Matched against bare file names with exact, case-sensitive comparison, so "Build.gradle" or
     * a name with a directory prefix does not match.
     */
    private static final Set<String> CHANGE_LISTENER_FILE_NAME = Set.of("build.gradle", "settings.gradle");

    /**
     * Requests in this set take the project-open path (link if needed, then sync without cached
     * models); any other request takes the immediate sync branch.
     */
    private static final Set<SyncRequest> OPEN_PROJECT_SYNC_REQUEST_SET = Set.of(SyncRequest.OPEN_PROJECT,
        SyncRequest.CREATE_PROJECT);

    private static final Logger LOGGER = Logger.getInstance(HosProjectModelHandler.class);

    private final HosPreSyncStep preSyncStep = new HosPreSyncStep();

    private final HosPostSyncStep postSyncStep = new HosPostSyncStep();

    /**
     * Accepts a project only when its path is non-empty and both build scripts exist as regular
     * files in that root; a missing settings.gradle, or a directory named build.gradle, gives
     * false.
     */
    @Override
    public boolean canProcessProject(@NotNull Project project) {
        // project path
        String projectPath = ProjectUtil.getProjectPath(project);

        // No Harmony Project
        if (StringUtil.isEmpty(projectPath)) {
            return false;
        }

        // Both settings.gradle and build.gradle must exist
        File settingGradleFile = Paths.get(projectPath, "settings.gradle").toFile();
        File buildGradleFile = Paths.get(projectPath, "build.gradle").toFile();

        return settingGradleFile.isFile() && buildGradleFile.isFile();
    }

    @Override
    public ProjectModel loadProjectModel(@NotNull Project project) {
        return HosProjectModelLoader.getInstance().loadProjectModel(project);
    }

    /**
     * Nothing reaches the caller on failure: any Throwable from the steps or the Gradle calls is
     * logged and swallowed. The post-sync step runs only from the listener's success callback, so
     * a failed Gradle sync never reaches it.
     */
    @Override
    public void doSync(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        Project project = projectModel.getProject();

        // No project
        if (project == null) {
            return;
        }

        try {
            // Pre sync
            preSyncStep.doSync(projectModel, syncRequest);

            // Project is gone or disposed after pre sync
            if (projectModel.getProject() == null || projectModel.getProject().isDisposed()) {
                // The pre-sync step can leave the model without a live project, and a null or
                // disposed project must not be handed to Gradle.
                return;
            }

            // Create Gradle sync listener
            GradleSyncListener syncListener = new GradleSyncListener() {
                @Override
                public void syncSucceeded(@NotNull Project project) {
                    postSyncStep.doSync(projectModel, syncRequest);
                }
            };

            // Active request sync
            if (!OPEN_PROJECT_SYNC_REQUEST_SET.contains(syncRequest)) {
                // ACTIVE_TRIGGERING maps to TRIGGER_USER_REQUEST; every other request outside the
                // open set maps to TRIGGER_PROJECT_MODIFIED.
                GradleSyncStats.Trigger trigger = syncRequest == SyncRequest.ACTIVE_TRIGGERING
                    ? GradleSyncStats.Trigger.TRIGGER_USER_REQUEST
                    : GradleSyncStats.Trigger.TRIGGER_PROJECT_MODIFIED;

                GradleSyncInvoker.getInstance().requestProjectSync(project, trigger, syncListener);

                // sync already requested
                return;
            }

            // Linking happens only when Gradle has no linked project settings and the base path is
            // non-empty; a project that is already linked is left alone.
            if (GradleSettings.getInstance(project).getLinkedProjectsSettings().isEmpty()) {
                String projectPath = project.getBasePath();
                if (StringUtil.isNotEmpty(projectPath)) {
                    HosGradleProjectLink.getInstance().linkProject(Paths.get(projectPath), project);
                }
            }

            // Gradle project info
            GradleProjectInfo gradleProjectInfo = GradleProjectInfo.getInstance(project);

            // Need request sync
            if (isNeedRequestSync(gradleProjectInfo)) {
                // Request sync
                GradleSyncInvoker.Request request = new GradleSyncInvoker.Request(
                    GradleSyncStats.Trigger.TRIGGER_PROJECT_LOADED);

                // Do not use cached gradle models
                request.useCachedGradleModels = false;

                // Request sync
                GradleSyncInvoker.getInstance().requestProjectSync(project, request, syncListener);
            }

            // Reset the skip startup activity flag
            gradleProjectInfo.setSkipStartupActivity(false);
        } catch (Throwable throwable) {
            // The warning is the only trace of a failed sync, because this method returns normally
            // either way.
            LOGGER.warn("sync ohos project error.", throwable);
        }
    }

    /**
     * Built with Gradle and skip flag false gives true; a set skip flag gives false. doSync clears
     * the flag right after this check, so it only suppresses the sync decided in that call.
     */
    private boolean isNeedRequestSync(GradleProjectInfo gradleProjectInfo) {
        return gradleProjectInfo.isBuildWithGradle() && !gradleProjectInfo.isSkipStartupActivity();
    }

    /**
     * Exact, case-sensitive lookup; a null name would make Set.of's contains throw rather than
     * return false.
     */
    @Override
    public boolean shouldListenFileChange(@NotNull String fileName) {
        return CHANGE_LISTENER_FILE_NAME.contains(fileName);
    }
}
