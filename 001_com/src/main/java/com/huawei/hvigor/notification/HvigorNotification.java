/*
 * Builds hvigor balloon notifications from the group registered under the id "Hvigor Balloon tip".
 * The methods only create each Notification and leave showing it to the caller. The stored project
 * is only exposed through getProject.
 */
package com.huawei.hvigor.notification;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * hvigor pop-up windows
 *
 */
public class HvigorNotification {
    @NotNull
    private final Project project;

    public HvigorNotification(@NotNull final Project project) {
        this.project = project;
    }

    @NotNull
    public final Project getProject() {
        return project;
    }

    /**
     * hvigor pop-up notification
     *
     * @return hvigor pop-up notification
     */
    public Notification notFindHvigor() {
        String groupId = "Hvigor Balloon tip";
        String title = "Can not find @ohos/hvigor";
        String content = "Please check package.json for dependencies and run npm install again.";
        // Information-level notice with fixed title and body, asking for the dependency to be
        // reinstalled.
        return NotificationGroupManager.getInstance()
                .getNotificationGroup(groupId)
                .createNotification(title, content, NotificationType.INFORMATION);
    }

    /**
     * hvigor pop-up notification
     *
     * @param content notification content
     * @return hvigor pop-up notification
     */
    public Notification runHvigorFailed(@NotNull String content) {
        String groupId = "Hvigor Balloon tip";
        String title = "Run Hvigor failed";
        // Error-level notice whose body is supplied by the caller, so any failure text can be
        // shown under the same title.
        return NotificationGroupManager.getInstance()
                .getNotificationGroup(groupId)
                .createNotification(title, content, NotificationType.ERROR);
    }
}
