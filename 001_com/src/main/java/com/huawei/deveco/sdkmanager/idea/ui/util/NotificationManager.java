package com.huawei.deveco.sdkmanager.idea.ui.util;

import com.intellij.notification.Notification;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK manager's notifications, so that all of one group can be expired together, for
 * example the same update notice shown in every open project.
 */
public final class NotificationManager {
    private static final NotificationManager INSTANCE = new NotificationManager();

    private final List<Notification> notifications = new ArrayList<>();

    private NotificationManager() {
    }

    public static NotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the notification in the project and keeps it until it expires.
     *
     * @param notification notification
     * @param project project, may be null
     */
    public void notifyProject(Notification notification, Project project) {
        synchronized (notifications) {
            notifications.removeIf(Notification::isExpired);
            notifications.add(notification);
        }
        notification.notify(project);
    }

    /**
     * Expires every kept notification of the group.
     *
     * @param groupId group id
     */
    public void expireNotificationByGroup(String groupId) {
        List<Notification> expiring = new ArrayList<>();
        synchronized (notifications) {
            notifications.removeIf(notification -> {
                if (groupId != null && groupId.equals(notification.getGroupId())) {
                    expiring.add(notification);
                    return true;
                }
                return false;
            });
        }
        expiring.forEach(Notification::expire);
    }
}
