/*
 * Shows IDE balloon notifications in the System Messages group. It maps its own INFO, WARN and
 * ERROR levels onto platform notification types. The forms without a title skip null or empty
 * messages and use a localized log title, while the forms that take a title post unconditionally.
 * show posts without a project and auto-hides the balloon; showWithProject posts against the given
 * project.
 */
package com.huawei.hos.log.utils;

import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;

/**
 * LogNotification
 *
 */
public class LogNotification {
    /**
     * The title is resolved once, when the class loads, so a later language change does not update
     * it.
     */
    private static final String TITLE = LanguageProperties.message("title.log");

    /**
     * enum Type
     */
    public enum Type {
        INFO,
        WARN,
        ERROR
    }

    /**
     * show
     *
     * @param message message
     * @param type type
     */
    public static void show(String message, Type type) {
        if (message != null && !"".equals(message)) {
            show(message, TITLE, type);
        }
    }

    /**
     * show
     *
     * @param message message
     * @param title title
     * @param type type
     */
    public static void show(String message, String title, Type type) {
        NotificationType nType;
        if (type == Type.ERROR) {
            nType = NotificationType.ERROR;
        } else if (type == Type.WARN) {
            nType = NotificationType.WARNING;
        } else if (type == Type.INFO) {
            nType = NotificationType.INFORMATION;
        } else {
            // This branch is reached only for a null type, because all three enum values are
            // handled above.
            nType = NotificationType.IDE_UPDATE;
        }
        Notification notification = new Notification("System Messages", title, message, nType);
        // With a null project the notification is not tied to any project, and notifyAndHide
        // expires the balloon automatically.
        Notifications.Bus.notifyAndHide(notification, null);
    }

    /**
     * show With Porject
     *
     * @param message message
     * @param type type
     * @param project project
     */
    public static void showWithPorject(String message, Type type, Project project) {
        if (message != null && !"".equals(message)) {
            showWithProject(message, TITLE, type, project);
        }
    }

    /**
     * show With Project
     *
     * @param message message
     * @param title title
     * @param type type
     * @param project project
     */
    public static void showWithProject(String message, String title, Type type, Project project) {
        NotificationType nType;
        if (type == Type.ERROR) {
            nType = NotificationType.ERROR;
        } else if (type == Type.WARN) {
            nType = NotificationType.WARNING;
        } else if (type == Type.INFO) {
            nType = NotificationType.INFORMATION;
        } else {
            nType = NotificationType.IDE_UPDATE;
        }
        Notification notification = new Notification("System Messages", title, message, nType);
        // The notification is posted with plain notify, so the auto-hide used by show does not
        // apply here.
        Notifications.Bus.notify(notification, project);
    }
}
