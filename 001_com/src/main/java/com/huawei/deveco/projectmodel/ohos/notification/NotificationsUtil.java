/*
 * Posts an information notification with the given text to a project through the notification
 * group registered as "Sync Project".
 */
package com.huawei.deveco.projectmodel.ohos.notification;

import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * This class is responsible for notifications
 */
public class NotificationsUtil {
    private static final String SYNC_NOTIFICATION = "Sync Project";

    /**
     * Send notification to ui
     */
    public static void notifyInfo(@NotNull String content, @NotNull Project project) {
        // The group is looked up by its id on every call rather than held in a field.
        NotificationGroupManager.getInstance()
                .getNotificationGroup(SYNC_NOTIFICATION)
                .createNotification(content, NotificationType.INFORMATION)
                .notify(project);
    }
}
