/*
 * Runs when a project starts up to check the development environment. If the base path check
 * fails, the project is force-closed and the welcome frame is shown when no other project is open.
 * Otherwise the full base check runs on a pooled thread. If that check fails, an error
 * notification is posted whose action runs the action registered as "Diagnose.Action", and the
 * Notifications tool window is opened.
 */
package com.huawei.deveco.projectmgmt.ohos.environment;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame;

import org.jetbrains.annotations.NotNull;

/**
 * 非强制的环境检查
 *
 */
public class EnvironmentCheckActivity implements StartupActivity {
    private static final Logger LOG = Logger.getInstance(EnvironmentCheckActivity.class);

    /**
     * Used as the id for the NotificationGroupManager lookup, so it has to equal the id of a
     * registered notification group.
     */
    private static final String ENVIRONMENT_CHECK_NOTIFICATION = "Environment Check Notification";

    @Override
    public void runActivity(@NotNull Project project) {
        LOG.info("EnvironmentCheckActivity: runActivity");

        if (!EnvCheckUtil.checkBaseEnvPath()) {
            // Skips the close when the project has already been disposed.
            if (!project.isDisposed()) {
                ProjectManagerEx.getInstanceEx().forceCloseProject(project);
            }
            // Without this step, closing the only open project could leave the user with no IDE
            // window.
            WelcomeFrame.showIfNoProjectOpened();
            return;
        }

        // The full check runs off the calling thread, and the notification is built and posted
        // from this pooled thread.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            if (EnvCheckUtil.checkBaseEnv()) {
                return;
            }

            Notification notification = NotificationGroupManager.getInstance()
                .getNotificationGroup(ENVIRONMENT_CHECK_NOTIFICATION)
                .createNotification(ProjectMgmtBundle.message("env.check.warning.notification.title"),
                    ProjectMgmtBundle.message("env.check.warning.notification.content"), NotificationType.ERROR);
            notification.addAction(new NotificationAction(ProjectMgmtBundle.message("env.check.warning.notification.action")) {
                @Override
                public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                    // The action is looked up when the user clicks; if no action is registered
                    // under that id, the click does nothing.
                    AnAction action = ActionManager.getInstance().getAction("Diagnose.Action");
                    if (action != null) {
                        action.actionPerformed(ActionUtil.createEmptyEvent());
                    }
                }
            });
            notification.notify(project);
            ToolWindow eventLogWindow = ToolWindowManager.getInstance(project).getToolWindow("Notifications");
            if (eventLogWindow != null) {
                // Showing the window is UI work, so it is posted to the event dispatch thread
                // instead of being run on the pooled thread.
                ApplicationManager.getApplication().invokeLater(eventLogWindow::show);
            }
        });
    }
}
