/*
 * Builds and posts IDE balloon notifications of three severities under one notification group,
 * with or without clickable links. Every public show method funnels into showNotification, and the
 * variants differ only in notification type and in whether a URL-opening listener is attached.
 * getHyperlinkContent and getExceptionMessageWithCauseAndSolution build the HTML-style content
 * strings those notifications can display.
 */
package com.huawei.bitfun.intellij.utils;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Balloon通知帮助函数
 *
 */
public class BalloonNotificationsUtils {
    /**
     * One group id shared by every notification posted from this class.
     */
    private static final String NOTIFICATIONS_GROUP_ID = "DapNotificationGroup";

    public static void showErrorNotification(Project project, @NotNull String title, @NotNull String content) {
        showNotification(project, title, content, false, NotificationType.ERROR);
    }

    public static void showErrorNotificationWithHyperlink(Project project, @NotNull String title,
            @NotNull String content) {
        showNotification(project, title, content, true, NotificationType.ERROR);
    }

    public static void showWarnNotification(Project project, @NotNull String title, @NotNull String content) {
        showNotification(project, title, content, false, NotificationType.WARNING);
    }

    public static void showWarnNotificationWithHyperlink(Project project, @NotNull String title,
            @NotNull String content) {
        showNotification(project, title, content, true, NotificationType.WARNING);
    }

    public static void showInformationNotification(Project project, @NotNull String title, @NotNull String content) {
        showNotification(project, title, content, false, NotificationType.INFORMATION);
    }

    public static void showInformationNotificationWithHyperlink(Project project, @NotNull String title,
            @NotNull String content) {
        showNotification(project, title, content, true, NotificationType.INFORMATION);
    }

    private static void showNotification(Project project, @NotNull String title, @NotNull String content,
            boolean isHyperlink, @NotNull NotificationType type) {
        Notification notification = new Notification(NOTIFICATIONS_GROUP_ID, title, content, type);
        // When isHyperlink is true, a UrlOpeningListener is attached so that clicking an anchor in
        // the content, such as one built by getHyperlinkContent, opens its href. The false
        // argument keeps the notification from expiring on that click.
        if (isHyperlink == true) {
            notification.setListener(new NotificationListener.UrlOpeningListener(false));
        }
        // The bus also accepts a null project and then shows the balloon without tying it to a
        // project.
        Notifications.Bus.notify(notification, project);
    }

    /**
     * Wraps the content in an anchor whose href is the url, inside an html element. Both strings
     * are appended verbatim, so characters in them that have a meaning in HTML stay in the output
     * unchanged.
     */
    public static String getHyperlinkContent(@NotNull String content, @NotNull String url) {
        StringBuilder builder = new StringBuilder();
        builder.append("<html><a href=\"");
        builder.append(url);
        builder.append("\">");
        builder.append(content);
        builder.append("</a></html>");
        return builder.toString();
    }

    /**
     * Joins the two parts with an HTML line break. For example, cause "disk full" and solution
     * "free space" show as two lines, Cause: disk full and Solution: free space.
     */
    public static String getExceptionMessageWithCauseAndSolution(@NotNull String cause, @NotNull String solution) {
        StringBuilder builder = new StringBuilder();
        builder.append("Cause: ");
        builder.append(cause);
        builder.append("<br>");
        builder.append("Solution: ");
        builder.append(solution);
        return builder.toString();
    }
}
