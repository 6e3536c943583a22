/*
 * Defines an error notification telling the user the login session has expired, with a sign-in
 * button, plus the ways such notifications get expired. newInstance builds one with SignInAction
 * attached; SignInAction starts a login when the login flag is false, and otherwise shows a
 * success popup and expires the project's session-expired notifications. LoginSuccessListener does
 * the same expiring for every open project after a login, and checkExpired expires a notification
 * only once the login flag reports a logged-in state.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.hos.login.extension.LoginActivity;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * tools 自定义通知框
 *
 */
public class SessionExpiredNotification extends Notification {
    /**
     * SessionExpiredNotification
     */
    public SessionExpiredNotification() {
        // Group id and message text both come from resource bundles, and the type is ERROR.
        super(UnifiedDevelopeBundle.message("agc.cloud.toolkit.notification.group"),
            EventLog.message("login.session.expired"), NotificationType.ERROR);
    }

    /**
     * newInstance
     *
     * @param project project
     * @return SessionExpiredNotification
     */
    public static SessionExpiredNotification newInstance(Project project) {
        SessionExpiredNotification notification = new SessionExpiredNotification();
        // The action keeps the project so a later click logs in or cleans up within that same
        // project.
        notification.addAction(new SignInAction(project));
        return notification;
    }

    /**
     * checkExpired
     */
    public void checkExpired() {
        // Expires only while logged in, so calling it with no session leaves the notification in
        // place.
        if (HiAiLoginService.getLoginFlag()) {
            expire();
        }
    }

    /**
     * 登录按钮
     */
    public static class SignInAction extends NotificationAction {
        private final Project project;

        /**
         * 带参类构造函数
         *
         * @param project ide传参
         */
        public SignInAction(Project project) {
            super(EventLog.message("sign.in"));
            this.project = project;
        }

        /**
         * 登录逻辑
         *
         * @param e            anActionEvent
         * @param notification Notification
         */
        @Override
        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
            // A click while already logged in needs no login, so it only confirms and removes the
            // stale notifications.
            if (!HiAiLoginService.getLoginFlag()) {
                // 登录
                HiAiLoginService.getInstance(project).vmallLogin();
            } else {
                EventLog.popupInfo(project, "login.success");
                expireSessionExpiredNotification(project);
            }
        }
    }

    /** 登录成功后使各打开项目中的会话过期通知失效 */
    public static class LoginSuccessListener implements LoginActivity {
        @Override
        public void postLoginSuccess() {
            // getInstanceIfCreated returns null before the project manager exists, in which case
            // there are no projects to update.
            ProjectManager projectManager = ProjectManager.getInstanceIfCreated();
            if (projectManager == null) {
                return;
            }
            for (Project project : projectManager.getOpenProjects()) {
                expireSessionExpiredNotification(project);
            }
        }
    }

    /**
     * expireSessionExpiredNotification
     *
     * @param project project
     */
    public static void expireSessionExpiredNotification(Project project) {
        // Collects this project's notifications of this exact type; each one decides for itself
        // through checkExpired.
        SessionExpiredNotification[] notifications = NotificationsManager.getNotificationsManager()
            .getNotificationsOfType(SessionExpiredNotification.class, project);
        Arrays.stream(notifications).forEach(SessionExpiredNotification::checkExpired);
    }
}
