/*
 * Installs the packages selected in the wizard, with support for running in the background, and
 * builds the notification shown when that work ends. If the task manager already holds a
 * background task under the HosBackgroundTask class name, that task is reused. Otherwise a new
 * task is created from this step's settings and required components. The notification's link
 * expires every notification in the group and then runs the action registered as HarmonyOS.Sdk.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.hos.idea.bundle.HosSdkIdeaBundle;
import com.huawei.deveco.sdkmanager.hos.idea.task.HosBackgroundTask;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTaskManager;
import com.huawei.deveco.sdkmanager.idea.ui.util.NotificationManager;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractInstallSelectedPackagesStep;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;

/**
 * HOS install selected packages step
 */
public class HosInstallSelectedPackagesStep extends AbstractInstallSelectedPackagesStep {
    /**
     * This name is used both to create notifications and to expire them on click, so the two uses
     * must stay the same.
     */
    private static final String NOTIFICATION_GROUP_NAME = "HarmonyOS SDK Manager Background Task";

    public HosInstallSelectedPackagesStep(String title, SdkSettings sdkSettings,
                                          RequiredComponent requiredComponent, boolean canBackgroundRun) {
        super(title, sdkSettings, requiredComponent, canBackgroundRun);
    }

    @Override
    protected BackgroundTask getBackgroundTask() {
        BackgroundTask backgroundTask = BackgroundTaskManager.getInstance()
                .getBackgroundTask(HosBackgroundTask.class.getName());

        // A registered task is reused so only one task of this kind runs. A task created here is
        // not registered by this method.
        if (backgroundTask == null) {
            backgroundTask =
                new HosBackgroundTask(null,
                    HosSdkIdeaBundle.message("sdk.apply.download.background.title"),
                    sdkSettings,
                    requiredComponent);
        }
        return backgroundTask;
    }

    @Override
    protected Notification createNotification(boolean isTaskSucceed) {
        // 根据任务状态设置Notification 内容
        final String text = isTaskSucceed
            ? IdeaBundle.message("sdk.task.background.notification.success.content")
            : IdeaBundle.message("sdk.task.background.notification.failed.content");
        // Success maps to the information type with the success text; failure maps to the error
        // type with the failure text.
        final NotificationType type =
            isTaskSucceed ? NotificationType.INFORMATION : NotificationType.ERROR;

        NotificationGroup notificationGroup = NotificationGroupManager
            .getInstance()
            .getNotificationGroup(NOTIFICATION_GROUP_NAME);

        // The group is looked up by name, which must match the name it is registered under.
        Notification notification = notificationGroup.createNotification(
            HosSdkIdeaBundle.message("sdk.background.notification.title"),
            text, type);

        // 添加点击链接后的处理
        final AnAction notificationLinkAction = NotificationAction.create(
            IdeaBundle.message("sdk.task.background.notification.link"),
            (anActionEvent, notification1) -> {
                // 过期该任务维护的所有通知
                NotificationManager
                    .getInstance()
                    .expireNotificationByGroup(NOTIFICATION_GROUP_NAME);

                // 弹出"HarmonyOS SDK Manager"窗口
                AnAction hosAction = ActionManager.getInstance().getAction("HarmonyOS.Sdk");
                // If no action is registered under that id, the click only expires the
                // notifications.
                if (hosAction != null) {
                    // An empty event is built because the action is triggered from a notification
                    // link, not from a UI component.
                    hosAction.actionPerformed(ActionUtil.createEmptyEvent());
                }
            });
        notification.addAction(notificationLinkAction);
        return notification;
    }
}
