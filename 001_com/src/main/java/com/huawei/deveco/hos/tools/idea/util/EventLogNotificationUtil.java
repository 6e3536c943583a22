/*
 * Shows an error notification for a failed build sync, with one action that opens the SDK manager.
 * notifyError builds the notification, attaches the action and posts it to the given project's
 * notification bus. When the action is clicked, it looks up the IDE action registered as
 * HarmonyOS.Sdk and runs it with a data context taken from the focused component.
 */
package com.huawei.deveco.hos.tools.idea.util;

import com.intellij.ide.DataManager;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class EventLogNotificationUtil {
    private static final Logger LOGGER = Logger.getInstance(EventLogNotificationUtil.class);
    private static final String BUILD_SYNC_NOTIFICATION = "Build Sync Project";
    private static final String BUILD_SYNC_TITLE = "Build Sync Failed!";
    private static final String OPEN_SDK_MANAGER = "Open SDK Manager";

    /**
     * notification
     */
    public static void notifyError(@NotNull Project project, @NotNull String errInfo) {
        final Notification notification =
            new Notification(BUILD_SYNC_NOTIFICATION, BUILD_SYNC_TITLE, errInfo, NotificationType.ERROR);
        notification.addAction(new NotificationAction(OPEN_SDK_MANAGER) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent actionEvent, @NotNull Notification notification) {
                ActionManager actionManager = ActionManager.getInstance();
                AnAction action = actionManager.getAction("HarmonyOS.Sdk");
                // The data context arrives asynchronously, so the SDK action runs later in this
                // callback; if no action is registered under that id, only an info log is written.
                DataManager.getInstance().getDataContextFromFocusAsync().onSuccess((context) -> {
                    if (action != null) {
                        AnActionEvent openSettingsAction =
                                AnActionEvent.createFromDataContext("place", null, context);
                        action.actionPerformed(openSettingsAction);
                    } else {
                        LOGGER.info("No action identified found in ide plugins.");
                    }
                });
                // The notification is expired right after the callback is scheduled, without
                // waiting for the SDK action to run.
                notification.expire();
            }
        });

        // 输出提示
        Notifications.Bus.notify(notification, project);
    }
}
