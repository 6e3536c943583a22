/*
 * Warns the user when the IDE runs on a 64-bit ARM machine and the project's compile SDK version
 * is 8 or lower. The warning is raised only for open-project syncs. checkStatus applies three
 * early-return guards in order and only then calls notifyMessage. notifyMessage posts a warning
 * notification and brings the Notifications tool window forward.
 */
package com.huawei.deveco.projectmgmt.ohos.sync;

import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.EdtThreadUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import org.jetbrains.annotations.NotNull;

/**
 * 同步前置校验，校验运行工具的机器是否是arm架构
 */
public class ArmMachineCheck implements PreSync {
    private static final String NOTIFICATION_GROUP_ID = "ArmMachineCheck";

    private static final String CPU_ARCH_ARM64 = "arm64";

    /**
     * Highest compile SDK version that still triggers the warning: version 8 warns, while version
     * 9 returns early at the check below.
     */
    private static final int NOTIFY_MAX_API = 8;

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (syncRequest != SyncRequest.OPEN_PROJECT) {
            return;
        }

        if (!CPU_ARCH_ARM64.equals(OsTypeUtil.getOsArch())) {
            return;
        }

        if (projectModel.getCompileSdkVersion() > NOTIFY_MAX_API) {
            return;
        }
        notifyMessage(projectModel.getProject());
    }

    private void notifyMessage(Project project) {
        NotificationGroup group = NotificationGroupManager.getInstance().getNotificationGroup(NOTIFICATION_GROUP_ID);
        Notification notification = group.createNotification(ProjectMgmtBundle.message("sync.check.arm64.title"),
            ProjectMgmtBundle.message("sync.check.arm64.content"), NotificationType.WARNING);
        notification.notify(project);
        // The Notifications tool window is looked up by its ID and, if it is registered, shown
        // through invokeLaterIfNeed so the UI call runs on the event dispatch thread.
        ToolWindow notificationsWindow = ToolWindowManager.getInstance(project).getToolWindow(
            "Notifications");
        if (notificationsWindow != null) {
            EdtThreadUtil.invokeLaterIfNeed(notificationsWindow::show);
        }
    }
}
