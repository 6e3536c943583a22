/*
 * Shows error messages to the user through the IDE notification system, using the group registered
 * under the id "Idl". Each call to error posts one error-typed notification to the given project.
 */
package com.huawei.histudio.zidl.log;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;

import org.jetbrains.annotations.NotNull;

public class EventLog {
    /**
     * The group is resolved once when the class loads, so it must already be registered before
     * EventLog is first used.
     */
    private static final NotificationGroup LOGGING_NOTIFICATION = NotificationGroupManager.getInstance().getNotificationGroup("Idl");

    public static void error(@NotNull Project project, @NotNull String message) {
        Notification notification = LOGGING_NOTIFICATION.createNotification(message, MessageType.ERROR);
        Notifications.Bus.notify(notification, project);
    }
}
