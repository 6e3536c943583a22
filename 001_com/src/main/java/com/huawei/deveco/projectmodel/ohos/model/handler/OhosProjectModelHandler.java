/*
 * Handles hvigor-based OHOS projects. It recognises them, passes model loading to
 * OhosProjectModelLoader, runs a sync, and reports which config file names should trigger one. A
 * sync runs the pre-sync step, then the project, module and finish steps in that fixed order
 * against the same model and request. It then publishes success or failure through the project's
 * OhosSyncListenerManager. Start and finish are reported by notification and log, with the elapsed
 * time measured around the whole run.
 */
package com.huawei.deveco.projectmodel.ohos.model.handler;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.loader.OhosProjectModelLoader;
import com.huawei.deveco.projectmodel.ohos.notification.NotificationsUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.listener.OhosSyncListenerManager;
import com.huawei.deveco.projectmodel.ohos.sync.step.PreSyncStep;
import com.huawei.deveco.projectmodel.ohos.sync.step.SyncFinishStep;
import com.huawei.deveco.projectmodel.ohos.sync.step.SyncModuleStep;
import com.huawei.deveco.projectmodel.ohos.sync.step.SyncProjectStep;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncStep;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class OhosProjectModelHandler implements ProjectModelHandler {
    /**
     * Shared by all handler instances and run in list order. Arrays.asList gives a fixed-size
     * list, so adding or removing steps at runtime throws.
     */
    private static final List<SyncStep> SYNC_STEP_LIST = Arrays.asList(
        new SyncProjectStep(), new SyncModuleStep(), new SyncFinishStep());

    private static final Logger LOGGER = Logger.getInstance(OhosProjectModelHandler.class);
    private static final Set<String> CHANGE_LISTENER_FILE_NAME = Set.of(
        "build-profile.json5",
        "module.json5",
        "config.json",
        "app.json5",
        "package.json",
        "oh-package.json5");

    /**
     * Kept apart from the step list because the project has to be checked for disposal after this
     * step and before the others run.
     */
    private final PreSyncStep preSyncStep = new PreSyncStep();

    @Override
    public boolean canProcessProject(@NotNull Project project) {
        return ProjectUtil.isHvigorProject(ProjectUtil.getProjectPath(project));
    }

    @Override
    public ProjectModel loadProjectModel(@NotNull Project project) {
        return OhosProjectModelLoader.getInstance().loadProjectModel(project);
    }

    @Override
    public void doSync(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        NotificationsUtil.notifyInfo("Sync project started", projectModel.getProject());
        long startTime = System.currentTimeMillis();
        LOGGER.info(String.format(Locale.ROOT, "Sync project started %1$s", syncRequest.name()));
        try {
            preSyncStep.doSync(projectModel, syncRequest);
            // Returning here skips the remaining steps and publishes neither success nor failure,
            // but the finally block still posts the finish notification and log.
            if (projectModel.getProject() == null || projectModel.getProject().isDisposed()) {
                return;
            }
            for (SyncStep syncStep : SYNC_STEP_LIST) {
                syncStep.doSync(projectModel, syncRequest);
            }
            OhosSyncListenerManager.getInstance(projectModel).syncSucceedPublisher();
        } catch (Throwable throwable) {
            // Catching Throwable covers errors as well as exceptions, so a failure in any step
            // ends the sync here. The failure event is published only while the project is still
            // alive.
            LOGGER.warn("sync ohos project error.", throwable);
            if (projectModel.getProject() != null && !projectModel.getProject().isDisposed()) {
                OhosSyncListenerManager.getInstance(projectModel).syncFailPublisher("sync ohos project error");
            }
        } finally {
            // Runs on every path once the try is entered, including the early return and failures,
            // so each started sync gets a finish message with its duration.
            String time = StringUtil.formatDuration(System.currentTimeMillis() - startTime);
            NotificationsUtil.notifyInfo("Sync project finished in " + time, projectModel.getProject());
            LOGGER.info(String.format(Locale.ENGLISH, "Sync project finished in %1$s", time));
        }
    }

    @Override
    public boolean shouldListenFileChange(@NotNull String fileName) {
        // Matches the bare file name exactly and case-sensitively against the six names, so a full
        // path or a differently cased name returns false.
        return CHANGE_LISTENER_FILE_NAME.contains(fileName);
    }
}
