// Stand-in for the host's notification manager: finds the shown notifications that have not expired.
package com.intellij.notification;

import com.intellij.notification.impl.NotificationsManagerImpl;
import com.intellij.openapi.project.Project;

import java.lang.reflect.Array;

public abstract class NotificationsManager {
    private static final NotificationsManager INSTANCE = new NotificationsManagerImpl();

    public static NotificationsManager getNotificationsManager() {
        return INSTANCE;
    }

    /** The shown, not expired notifications of a class (all projects share one list here). */
    @SuppressWarnings("unchecked")
    public <T extends Notification> T[] getNotificationsOfType(Class<T> type, Project project) {
        return Notifications.Bus.shown().stream()
            .filter(notification -> type.isInstance(notification) && !notification.isExpired())
            .toArray(size -> (T[]) Array.newInstance(type, size));
    }
}
