/*
 * Decides, for each editor the platform asks about, whether to show a banner saying the Ohos
 * project sync failed. createNotificationPanel calls isOhosProjectSyncFailed, which reads the
 * resolved module model, the target project model, the indexing state and the shared SyncState.
 * When that check holds, it returns a SyncProblemNotificationPanel whose retry link requests an
 * active sync. Returning null means no banner for that editor.
 */
package com.huawei.deveco.build.ohos.notification.panel;

import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.huawei.deveco.build.ohos.model.OhosModuleModel;
import com.huawei.deveco.build.ohos.sync.OhosSyncModelResolver;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.SyncState;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotifications;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuildSyncNotificationProvider extends EditorNotifications.Provider<EditorNotificationPanel>
        implements DumbAware {
    /**
     * Key under which the platform stores this provider's panel for each editor, so it must differ
     * from other providers' keys.
     */
    @NotNull
    private static final Key<EditorNotificationPanel> KEY = Key.create("ohos.hvigor.sync.status");

    @NotNull
    @Override
    public Key<EditorNotificationPanel> getKey() {
        return KEY;
    }

    @Override
    @Nullable
    public EditorNotificationPanel createNotificationPanel(@NotNull VirtualFile file,
                                                           @NotNull FileEditor editor,
                                                           @NotNull Project project) {
        if (isOhosProjectSyncFailed(project)) {
            String text = OhosBuildBundle.message("ohos.build.sync.failed.info");

            return new SyncProblemNotificationPanel(project, text, SyncRequest.ACTIVE_TRIGGERING);
        }

        return null;
    }

    private boolean isOhosProjectSyncFailed(@NotNull Project project) {
        OhosModuleModel ohosModuleModel = OhosSyncModelResolver.getInstance(project).getOhosModuleModel();
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);

        if (projectModel == null) {
            return false;
        }

        // Skip while indexing, so no banner appears until dumb mode ends. Implementing DumbAware
        // is what lets the platform call this provider during dumb mode at all.
        if (DumbService.isDumb(project)) {
            return false;
        }

        // Failure means an Ohos project model, no sync running, and no module model resolved. A
        // null module model while a sync is still running does not count.
        return projectModel instanceof OhosProjectModel && !SyncState.getInstance(project).isInSyncProcess()
                && ohosModuleModel == null;
    }
}
