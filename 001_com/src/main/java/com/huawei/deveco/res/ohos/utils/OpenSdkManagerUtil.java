/*
 * Attaches an "Open SDK Manager" action to an IDE notification. When clicked, it looks up a
 * registered action by ID and runs it later on the application's event thread. The data context it
 * passes carries the project and the same ID under the "osType" key. doAction chooses between the
 * HarmonyOS and OpenHarmony action IDs.
 */
package com.huawei.deveco.res.ohos.utils;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * 提供打开Sdk工具类，跳转到SDK管理页面
 */
public class OpenSdkManagerUtil {
    private static final String OPEN_SDK_MANAGER = "Open SDK Manager";
    private static final String OHOS_SDK_ACTION_ID = "OpenHarmony.Sdk";
    private static final String HOS_SDK_ACTION_ID_NEW = "HarmonyOS.Sdk";
    private static final String OS_TYPE = "osType";

    private static void openSdk(String actionId, Notification notification) {
        // This only adds the action to the given notification and does not show the notification.
        notification.addAction(new NotificationAction(OPEN_SDK_MANAGER) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent event, @NotNull Notification notification) {
                // The action is looked up at click time. If no action is registered under this ID,
                // or the event has no project, the click does nothing.
                AnAction action = ActionManager.getInstance().getAction(actionId);
                Project project = event.getProject();
                // Deferred with invokeLater so the SDK action runs on the event thread after the
                // notification click handling returns.
                ApplicationManager.getApplication().invokeLater(() -> {
                    if (action != null && project != null) {
                        AnActionEvent anActionEvent = AnActionEvent.createFromDataContext(
                                "place", null,
                                SimpleDataContext.builder()
                                        .add(PlatformDataKeys.PROJECT, project)
                                        .add(DataKey.create(OS_TYPE), actionId)
                                        .build());
                        action.actionPerformed(anActionEvent);
                    }
                });
            }
        });
    }

    /**
     * Notification添加自定义动作
     *
     * @param isHos 是否是Harmony
     * @param notification 通知
     */
    public static void doAction(boolean isHos, @NotNull Notification notification) {
        // Harmony和OpenHarmony的Action不一致，需要区分
        openSdk(isHos ? HOS_SDK_ACTION_ID_NEW : OHOS_SDK_ACTION_ID, notification);
    }
}
