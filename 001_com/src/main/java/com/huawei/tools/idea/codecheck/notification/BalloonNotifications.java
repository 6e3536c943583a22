package com.huawei.tools.idea.codecheck.notification;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * balloon notifications with balloon label
 */
public class BalloonNotifications {
    private static final String TITLE = "Code Linter";
    private static final String DISPLAY_ID = "Code Linter Balloon Notification";
    /**
     * Both ids are looked up with getNotificationGroup in showNotification. isSticky only decides
     * which of the two groups a notification goes to.
     */
    private static final String STICKY_BALLOON_DISPLAY_ID = "Code Linter Sticky Balloon Notification";

    private BalloonNotifications() {
    }

    /**
     * send success information.
     *
     * @param message message
     * @param project project
     * @param title title
     * @param isSticky hint type
     */
    public static void showSuccessNotification(@NotNull String message, Project project, @Nullable String title, boolean isSticky) {
        // A null, empty or whitespace-only title falls back to TITLE, so showNotification always
        // gets a non-blank title.
        title = StringUtil.isEmptyOrSpaces(title) ? TITLE : title;
        showNotification(message, project, title, NotificationType.INFORMATION, isSticky);
    }

    /**
     * send warning information.
     *
     * @param message message
     * @param project project
     * @param title title
     * @param isSticky hint type
     */
    public static void showWarnNotification(@NotNull String message, Project project, @Nullable String title, boolean isSticky) {
        // Same fallback as the success variant: a blank or null title becomes TITLE.
        title = StringUtil.isEmptyOrSpaces(title) ? TITLE : title;
        showNotification(message, project, title, NotificationType.WARNING, isSticky);
    }

    /**
     * send information.
     *
     * @param message message
     * @param project project
     * @param title title
     * @param notificationType notificationType
     * @param isSticky hint type
     */
    private static void showNotification(@NotNull String message, Project project, @NotNull String title, @NotNull NotificationType notificationType, boolean isSticky) {
        // The group is chosen by isSticky alone. The severity (information or warning) is set
        // separately on each notification.
        String groupId = isSticky ? STICKY_BALLOON_DISPLAY_ID : DISPLAY_ID;
        Notification notification = NotificationGroupManager.getInstance()
            .getNotificationGroup(groupId)
            .createNotification(title, message, notificationType);
        notification.notify(project);
    }
}
