package com.huawei.ohos.log.core.utils;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

/**
 * 消息通知工具类
 */
public class LogNotification {
    /**
     * Show message card using default title.
     *
     * @param msg message
     * @param type notification type.
     */
    public static void show(String msg, Type type) {
        // Null or empty messages are dropped silently. The three-argument show has no such guard
        // and calls msg.replace, so callers must pass a non-null msg.
        if (msg != null && !"".equals(msg)) {
            show(msg, LanguageProperties.message("title.log"), type);
        }
    }

    /**
     * Show message card
     *
     * @param msg message
     * @param title title
     * @param type  notification type.
     */
    public static void show(String msg, String title, Type type) {
        // A null type, or one not listed, falls through to IDE_UPDATE.
        NotificationType nType = (type == Type.ERROR) ? NotificationType.ERROR :
            (type == Type.WARN) ? NotificationType.WARNING :
                (type == Type.INFO) ? NotificationType.INFORMATION : NotificationType.IDE_UPDATE;
        // "<" is escaped so text like "<tag>" shows literally instead of being read as markup. No
        // other character is escaped.
        Notification notification = new Notification("System Messages", title, msg.replace("<", "&lt;"), nType);
        // With a null project the card is application-wide and hidden automatically.
        Notifications.Bus.notifyAndHide(notification, null);
    }

    /**
     * file name error notification
     *
     * @param project project
     * @param fileName fileName
     */
    public static void showFileNameError(Project project, String fileName) {
        // The hint differs per OS. An unrecognised OS gets only the default text, without the file
        // name.
        if (SystemInfo.isWindows) {
            showWithPorject(
                LanguageProperties.message("message.Invalid_filename_default") + ": " + fileName + ". " +
                    LanguageProperties.message("message.Invalid_filename_win"),
                Type.WARN, project);
        } else if (SystemInfo.isMac) {
            showWithPorject(
                LanguageProperties.message("message.Invalid_filename_default") + ": " + fileName + ". " +
                    LanguageProperties.message("message.Invalid_filename_mac"),
                Type.WARN, project);
        } else if (SystemInfo.isLinux) {
            showWithPorject(
                LanguageProperties.message("message.Invalid_filename_default") + ": " + fileName + ". " +
                    LanguageProperties.message("message.Invalid_filename_linux"),
                Type.WARN, project);
        } else {
            showWithPorject(LanguageProperties.message("message.Invalid_filename_default") + ".",
                Type.WARN, project);
        }
    }

    /**
     * show the notification in a specific project using a default title
     *
     * @param msg message
     * @param type notification type.
     * @param project project
     */
    public static void showWithPorject(String msg, Type type, Project project) {
        // Same null/empty guard as show(String, Type), with the default log title.
        if (msg != null && !"".equals(msg)) {
            showWithProject(msg, LanguageProperties.message("title.log"), type, project);
        }
    }

    /**
     * show the notification in a specific project
     *
     * @param msg message
     * @param title title.
     * @param type notification type.
     * @param project project
     */
    public static void showWithProject(String msg, String title, Type type, Project project) {
        NotificationType nType = (type == Type.ERROR) ? NotificationType.ERROR :
            (type == Type.WARN) ? NotificationType.WARNING :
                (type == Type.INFO) ? NotificationType.INFORMATION : NotificationType.IDE_UPDATE;
        Notification notification = new Notification("System Messages", title, msg.replace("<", "&lt;"), nType);
        // Unlike show, the card is tied to the given project and uses notify instead of
        // notifyAndHide.
        Notifications.Bus.notify(notification, project);
    }

    /**
     * Type enum
     */
    public enum Type {
        /**
         * default inform type
         */
        INFO,

        /**
         * warn type
         */
        WARN,

        /**
         * error type
         */
        ERROR,
    }
}
