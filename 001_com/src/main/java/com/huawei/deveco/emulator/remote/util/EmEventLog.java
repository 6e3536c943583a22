/*
 * Posts notifications in the "Remote Device" group and brings the "Event Log" tool window into
 * view. Each public method forwards to one private method with a notification type and a focus
 * flag. The work runs later on the IDE's event thread against the last active project. A link
 * whose description contains "http" opens in a browser; any other link leads to an FAQ page inside
 * the IDE.
 */
package com.huawei.deveco.emulator.remote.util;

import com.huawei.deveco.common.message.infocenter.InfoCenterUtil;
import com.huawei.deveco.common.message.infocenter.PlaceEnum;
import com.huawei.deveco.emulator.remote.listener.ProjectFocusStartupActivity;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 类描述：向Event Log发送通知消息
 *
 */
public class EmEventLog {
    private static final String EVENT_LOG_TOOL_WINDOW = "Event Log";
    private static final String GROUP_NAME = "Remote Device";

    /**
     * info消息
     *
     * @param info info
     */
    public static void info(String info) {
        eventLog(info, NotificationType.INFORMATION,false);
    }

    /**
     * warn消息
     *
     * @param warn warn
     */
    public static void warn(String warn) {
        eventLog(warn, NotificationType.WARNING,false);
    }

    /**
     * error消息
     *
     * @param error error
     */
    public static void error(String error) {
        eventLog(error, NotificationType.ERROR,false);
    }

    /**
     * info消息并且focus到EventLog盒子
     *
     * @param info info
     */
    public static void infoAndFocus(String info) {
        eventLog(info, NotificationType.INFORMATION,true);
    }

    /**
     * warn消息并且focus到EventLog盒子
     *
     * @param warn warn
     */
    public static void warnAndFocus(String warn) {
        eventLog(warn, NotificationType.WARNING,true);
    }

    /**
     * error消息并且focus到EventLog盒子
     *
     * @param error error
     */
    public static void errorAndFocus(String error) {
        eventLog(error, NotificationType.ERROR,true);
    }

    private static void eventLog(String content, NotificationType notificationType, boolean focus) {
        // invokeLater moves the work onto the event thread. The project is read when the task
        // runs, not when the message is posted.
        ApplicationManager.getApplication().invokeLater(() -> {
            Project project = ProjectFocusStartupActivity.getLastActiveProject();
            // A closed project gets neither a window change nor a notification.
            if (!project.isOpen()) {
                return;
            }

            ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(EVENT_LOG_TOOL_WINDOW);
            // When the tool window is missing, it is skipped and the notification is still sent.
            if (toolWindow != null && !toolWindow.isVisible()) {
                // 切换到窗口
                toolWindow.show();
            }

            // Only the AndFocus variants activate the window; the others merely show it.
            if (toolWindow != null && focus && !toolWindow.isActive()) {
                // 聚焦到窗口
                toolWindow.activate(null);
            }
            Notification notification = NotificationGroupManager.getInstance().getNotificationGroup(GROUP_NAME).createNotification("", content, notificationType);
            notification.setListener(new NotificationListener.Adapter() {
                @Override
                protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
                    String url = event.getDescription();
                    if (url == null) {
                        return;
                    }
                    // Any description containing "http" counts as a web link, and the browser gets
                    // the event's URL, not the description.
                    if (url.contains("http")) {
                        BrowserUtil.open(event.getURL().toString());
                    } else {
                        // Every "device" in the key becomes "emulator" before the FAQ lookup, so a
                        // key "device_start" is looked up as "emulator_start".
                        url = url.replace("device", "emulator");
                        InfoCenterUtil.jumpToFaq(PlaceEnum.COMPILE, url, project);
                    }
                }
            });
            notification.notify(null);
        });
    }
}
