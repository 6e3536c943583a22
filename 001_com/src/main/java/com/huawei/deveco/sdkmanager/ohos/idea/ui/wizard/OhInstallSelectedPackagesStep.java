/*
 * Supplies the OpenHarmony background task and the notification shown when that task ends.
 * getBackgroundTask reuses a task already held by the background task manager under
 * OhBackgroundTask's class name, or else builds a new one from the inherited settings and required
 * component. createNotification sets its type and text from the success flag. It adds a link that
 * clears this group's notifications and then runs the "OpenHarmony.Sdk" action.
 * NOTIFICATION_GROUP_NAME ties the group lookup and the expiry step together.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTaskManager;
import com.huawei.deveco.sdkmanager.idea.ui.util.NotificationManager;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractInstallSelectedPackagesStep;
import com.huawei.deveco.sdkmanager.ohos.idea.task.OhBackgroundTask;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;

/**
 * OpenHarmony 组件安装步骤
 *
 */
public class OhInstallSelectedPackagesStep extends AbstractInstallSelectedPackagesStep {
    /**
     * Used both to look up the notification group and to expire its notifications, so both steps
     * act on the same group.
     */
    private static final String NOTIFICATION_GROUP_NAME = "OpenHarmony SDK Manager Background Task";

    public OhInstallSelectedPackagesStep(String title, SdkSettings sdkSettings, RequiredComponent requiredComponent,
                                         boolean canBackgroundRun) {
        super(title, sdkSettings, requiredComponent, canBackgroundRun);
    }

    @Override
    protected BackgroundTask getBackgroundTask() {
        // Keyed by class name, so an existing task is returned instead of a second one being
        // built.
        BackgroundTask task = BackgroundTaskManager.getInstance().getBackgroundTask(OhBackgroundTask.class.getName());
        if (task == null) {
            // sdkSettings and requiredComponent are fields inherited from the superclass, set by
            // the constructor.
            task = new OhBackgroundTask(null,
                    IdeaBundle.message("oh.apply.download.background.title"),
                    sdkSettings,
                    requiredComponent);
        }
        return task;
    }

    @Override
    protected Notification createNotification(boolean isTaskSucceed) {
        NotificationAction action = NotificationAction.create(IdeaBundle.message("sdk.task.background.notification.link"),
                (actionEvent, notification) -> {
                    // Clears open notifications in this group before opening the SDK action, so
                    // stale entries do not remain.
                    NotificationManager.getInstance().expireNotificationByGroup(NOTIFICATION_GROUP_NAME);
                    // If no action is registered under this id, clicking the link only expires the
                    // notifications.
                    AnAction ohSdkAction = ActionManager.getInstance().getAction("OpenHarmony.Sdk");
                    if (ohSdkAction != null) {
                        // No real UI event exists in the notification callback, so an empty event
                        // is passed.
                        ohSdkAction.actionPerformed(ActionUtil.createEmptyEvent());
                    }
                });
        String content = isTaskSucceed ? IdeaBundle.message("sdk.task.background.notification.success.content")
                : IdeaBundle.message("sdk.task.background.notification.failed.content");
        // A successful task gives an INFORMATION notification; a failed one gives an ERROR
        // notification.
        NotificationType notificationType = isTaskSucceed ?
                NotificationType.INFORMATION
                : NotificationType.ERROR;
        NotificationGroup group = NotificationGroupManager.getInstance()
                .getNotificationGroup(NOTIFICATION_GROUP_NAME);
        Notification notification = group.createNotification(
                IdeaBundle.message("oh.sdk.background.notification.title"), content,
                notificationType);
        // Without this call the notification would have no link.
        notification.addAction(action);
        return notification;
    }
}
