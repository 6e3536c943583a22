/*
 * Reports a failed project sync as an error notification whose text is the given error followed by
 * a localized resolution hint. The notification carries a "Try sync again" action that starts an
 * actively triggered sync and then expires the notification so it cannot be clicked twice.
 */
package com.huawei.deveco.build.ohos.notification;

import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * EventLogNotificationUtil
 */
public class EventLogNotificationUtil {
    private static final String BUILD_SYNC_NOTIFICATION = "Build Sync Project";

    private static final String BUILD_SYNC_TITLE = "Build Sync Failed!";

    private static final String TAY_SYNC_AGAIN = "Try sync again";

    /**
     * notifyError
     *
     * @param project project
     * @param errInfo errInfo
     */
    public static void notifyError(@NotNull Project project, @NotNull String errInfo) {
        // The bundle message is appended with no separator, so errInfo must supply any trailing
        // space or punctuation.
        final String errMsg = errInfo + OhosBuildBundle.message("ohos.build.sync.resolve.message");
        Notification notification = new Notification(BUILD_SYNC_NOTIFICATION, BUILD_SYNC_TITLE, errMsg,
                NotificationType.ERROR);
        notification.addAction(new NotificationAction(TAY_SYNC_AGAIN) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                // The sync is started before the notification is expired, directly from the action
                // handler.
                OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
                notification.expire();
            }
        });
        // Posting against the project shows the balloon in that project's window and event log.
        Notifications.Bus.notify(notification, project);
    }
}
