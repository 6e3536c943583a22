/*
 * Sends IDE balloon notifications through two notification groups whose ids come from the resource
 * bundle. error, fatal and popupInfo use the popup group, while info and warn use the non-popup
 * group. Every public method ends in one of two package-private senders, which look up the group
 * by id, create a notification of the given type and post it on the Notifications bus. Overloads
 * without a project pass null down to those senders.
 */
package com.huawei.deveco.projectmgmt.agc.util;

import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;

/**
 * 消息展示工具类
 *
 */
public class NotifyUtil {
    /**
     * The group id is read from the bundle once, when the class loads, and a group must be
     * registered under this id for the lookup below to succeed.
     */
    private static final String POPUP_GROUP = UnifiedDevelopeBundle.message("agc.cloud.toolkit.notification.group");

    private static final String NO_POPUP_GROUP = UnifiedDevelopeBundle.message("agc.cloud.toolkit.notification.noppoup.group");

    static void popupNotify(String content, NotificationType type) {
        popupNotify(content, type, null);
    }

    /**
     * Uses the popup group. A null project is passed straight to the bus, so the notification is
     * not tied to any one project.
     */
    static void popupNotify(String content, NotificationType type, Project project) {
        Notifications.Bus.notify(
                NotificationGroupManager.getInstance().getNotificationGroup(POPUP_GROUP).createNotification(content, type),
                project
        );
    }

    static void notify(String content, NotificationType type) {
        notify(content, type, null);
    }

    /**
     * Same as popupNotify except for the group, which here is the non-popup one.
     */
    static void notify(String content, NotificationType type, Project project) {
        Notifications.Bus.notify(
                NotificationGroupManager.getInstance().getNotificationGroup(NO_POPUP_GROUP).createNotification(content, type),
                project
        );
    }

    /**
     * error级消息弹窗显示
     *
     * @param content 消息内容
     */
    public static void error(String content) {
        error(content, null);
    }

    /**
     * error级消息弹窗显示
     *
     * @param content 消息内容
     * @param project 项目
     */
    public static void error(String content, Project project) {
        popupNotify(content, NotificationType.ERROR, project);
    }

    /**
     * 程序终止调用，通知器会抛出异常
     *
     * @param content 消息内容
     */
    @Deprecated
    public static void fatal(String content) {
        fatal(content, null);
    }

    /**
     * 程序终止调用，通知器会抛出异常
     *
     * @param content 消息内容
     * @param project 项目
     */
    public static void fatal(String content, Project project) {
        // The message is shown to the user first, then the caller's flow is aborted with an
        // IllegalStateException carrying the same text, so code after a fatal call never runs.
        popupNotify(content, NotificationType.ERROR, project);
        throw new IllegalStateException(content);
    }

    /**
     * info级消息通知
     *
     * @param content 消息内容
     */
    public static void info(String content) {
        info(content, null);
    }

    /**
     * info级消息通知
     *
     * @param content 消息内容
     * @param project 项目
     */
    public static void info(String content, Project project) {
        notify(content, NotificationType.INFORMATION, project);
    }

    /**
     * info级消息弹窗提醒
     *
     * @param content 消息内容
     * @param project 项目
     */
    public static void popupInfo(String content, Project project) {
        popupNotify(content, NotificationType.INFORMATION, project);
    }

    /**
     * warn级消息通知
     *
     * @param content 消息内容
     */
    public static void warn(String content) {
        warn(content, null);
    }

    /**
     * warn级消息通知
     *
     * @param content 消息内容
     * @param project 项目
     */
    public static void warn(String content, Project project) {
        notify(content, NotificationType.WARNING, project);
    }
}
