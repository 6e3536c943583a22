package com.huawei.deveco.common.utils;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;

/**
 * Shows the notifications of the code completion models and their downloads.
 */
public final class NotificationUtils {
    private static final String TITLE = "Code Completion";

    private NotificationUtils() {
    }

    /**
     * Shows a notification in a group.
     *
     * @param notifyGroup group
     * @param type type
     * @param content text
     */
    public static void notify(NotifyGroup notifyGroup, NotificationType type, String content) {
        create(notifyGroup, type, content).notify(null);
    }

    /**
     * Shows a notification in a group with a Retry link that runs the given task and closes the
     * notification.
     *
     * @param notifyGroup group
     * @param type type
     * @param content text
     * @param retry what Retry runs
     */
    public static void notifyWithRetry(NotifyGroup notifyGroup, NotificationType type, String content,
        Runnable retry) {
        Notification notification = create(notifyGroup, type, content);
        notification.addAction(NotificationAction.createSimpleExpiring("Retry", retry));
        notification.notify(null);
    }

    private static Notification create(NotifyGroup notifyGroup, NotificationType type, String content) {
        return NotificationGroupManager.getInstance()
            .getNotificationGroup(notifyGroup.getGroupId())
            .createNotification(TITLE, content, type);
    }

    /**
     * The notification groups, as registered in the plug-in's descriptor.
     */
    public enum NotifyGroup {
        TOKEN_COMPLETE("Token Complete"),

        API_COMPLETE("API Complete"),

        JAR_DOWNLOAD_COMPLETE("Completion Dependencies");

        private final String groupId;

        NotifyGroup(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupId() {
            return groupId;
        }
    }
}
