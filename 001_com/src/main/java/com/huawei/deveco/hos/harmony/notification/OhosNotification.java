/*
 * Posts notifications for one project to the IDE notification bus, each in the fixed "Ohos Build"
 * group with a title, text and type chosen by the caller.
 */
package com.huawei.deveco.hos.harmony.notification;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Balloons of the legacy build shown in a project.
 */
public final class OhosNotification {
    private static final String GROUP_ID = "Ohos Build";

    @NotNull
    private final Project project;

    private OhosNotification(@NotNull Project project) {
        this.project = project;
    }

    @NotNull
    public static OhosNotification getInstance(@NotNull Project project) {
        // A new wrapper on each call; it holds only the project, so instances share no state.
        return new OhosNotification(project);
    }

    public void showBalloon(@NotNull String title, @NotNull String text, @NotNull NotificationType type) {
        Notifications.Bus.notify(new Notification(GROUP_ID, title, text, type), project);
    }
}
