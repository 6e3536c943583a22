/*
 * Starts the project model sync when a project opens, through two IDE entry points. projectOpened
 * sets OPEN_PROJECT_FLAG while it initialises the project model, and runActivity runs a sync and
 * may bring the Project tool window forward. Both choose CREATE_PROJECT or OPEN_PROJECT from the
 * shared SyncState create-project state, but only runActivity resets that state. So a
 * projectOpened call after runActivity would get OPEN_PROJECT.
 */
package com.huawei.deveco.projectmodel.ohos;

import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.SyncState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import org.jetbrains.annotations.NotNull;

public class InitProjectStartUpActivity implements StartupActivity, ProjectManagerListener {
    private static final Logger LOGGER = Logger.getInstance(InitProjectStartUpActivity.class);

    /**
     * Only read and cleared here: when it holds true, runActivity activates the Project tool
     * window once and puts it back to false.
     */
    public static final Key<Boolean> CREATE_PROJECT_FLAG = Key.create("CreateProjectFlag");
    /**
     * Holds true only while projectOpened initialises the model.
     */
    public static final Key<Boolean> OPEN_PROJECT_FLAG = Key.create("OpenProjectFlag");

    @Override
    public void projectOpened(@NotNull Project project) {
        try {
            project.putUserData(OPEN_PROJECT_FLAG, true);
            LOGGER.info("project open loadProjectModel start");
            // A project being created syncs as CREATE_PROJECT and any other as OPEN_PROJECT; the
            // state is read but not reset here.
            SyncRequest request = SyncState.isCreateProject() ? SyncRequest.CREATE_PROJECT : SyncRequest.OPEN_PROJECT;
            OhosSyncInvoker.getInstance().initProjectModel(project, request);
            LOGGER.info("project open loadProjectModel finish");
        } catch (ProcessCanceledException ede) {
            // Cancellation is logged at info level, not as an error, and the flag is still reset
            // below.
            LOGGER.info("cancel sync when project opened");
        } catch (Throwable throwable) {
            LOGGER.error(throwable);
        } finally {
            // Runs after success, cancellation or any other failure, so the flag does not stay
            // true.
            project.putUserData(OPEN_PROJECT_FLAG, false);
        }
    }

    @Override
    public void runActivity(@NotNull Project project) {
        LOGGER.info("runActivity sync start");
        SyncRequest request = SyncState.isCreateProject() ? SyncRequest.CREATE_PROJECT : SyncRequest.OPEN_PROJECT;
        // Reset right after reading, so later calls use OPEN_PROJECT until the state is set again.
        SyncState.setIsCreateProject(false);
        OhosSyncInvoker.getInstance().doSync(project, request);
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Project");
        // Boolean.TRUE.equals treats missing user data as false, and the null check covers a
        // project without that tool window.
        if (toolWindow != null && Boolean.TRUE.equals(project.getUserData(CREATE_PROJECT_FLAG))) {
            toolWindow.activate(null);
            project.putUserData(CREATE_PROJECT_FLAG, false);
        }
        LOGGER.info("runActivity sync finish");
    }
}
