/*
 * Sends login messages to the IDE as balloon notifications. Before posting, each message first
 * checks that the project is live and that it has the Notifications tool window. Informational and
 * error variants differ only in the notification type they pass to devecoLog. Posting happens
 * later on the Swing event thread.
 */
package com.huawei.deveco.hos.login;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * DevEco相关输出
 */
public class DevEcoOutput {

    /**
     * 初始化DevEco窗口
     */
    public static ToolWindow initOutput(Project project) {
        return getToolWindow(project);
    }

    public static ToolWindow getToolWindow(Project project) {
        return ToolWindowManager.getInstance(project).getToolWindow(Constants.TOOL_WINDOW_TITLE_EVENT);
    }

    /**
     * Posts the content as an INFORMATION notification, the same as outTextToDevEcoOutput.
     */
    public static void outHtmlToDevEcoOutput(@NotNull Project project, String content) {
        devecoLog(project, content, NotificationType.INFORMATION);
    }


    public static void outTextToDevEcoOutput(@NotNull Project project, String content) {
        devecoLog(project, content, NotificationType.INFORMATION);
    }

    private static void devecoLog(@NotNull Project project, String content, NotificationType notificationType) {
        // A true result means the message cannot be shown, because the project is null or disposed
        // or has no Notifications window, so the message is dropped.
        if (isDevEcoWindowReady(project)) {
            return;
        }
        // invokeLater moves the window activation and the notification onto the Swing event
        // thread, which Swing UI calls need, whatever thread logged the message.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ToolWindow toolWindow = getToolWindow(project);
                toolWindow.activate(null);
                String groupId = NotificationGroup.createIdWithTitle("HIAI","Login");
                Notification notification = new Notification(groupId,"",content,notificationType);
                Notifications.Bus.notify(notification);
            }
        });

    }

    /**
     * Uses the ERROR type, so the balloon is shown as an error.
     */
    public static void outWarningTextToDevEcoOutput(@NotNull Project project, String content) {
        devecoLog(project, content, NotificationType.ERROR);
    }

    public static void showWarningActivateDevEcoOutput(Project project, String message) {
        outWarningTextToDevEcoOutput(project, message);
    }

    /**
     * Returns true when output is impossible, not when it is ready. This is the case for a null or
     * disposed project, or when getToolWindow finds no Notifications window.
     */
    public static boolean isDevEcoWindowReady(Project project) {
        if (project != null && !project.isDisposed()) {
            ToolWindow window = getToolWindow(project);
            return window == null ? true : false;
        } else {
            return true;
        }
    }

}
