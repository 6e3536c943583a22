/*
 * Project-level service, reached through getInstance, that posts build notifications for one
 * project. Both showBalloon overloads funnel into showNotification, which builds a notification in
 * NOTIFICATION_GROUP and posts it on the event dispatch thread, running at once when already there
 * and queueing otherwise. Before posting, the last notification posted is expired when its content
 * equals the new one, so repeated messages do not pile up. notFindHvigor differs: it only builds
 * and returns a notification with a sync action, leaving the caller to show it.
 */
package com.huawei.deveco.build.ohos.notification;

import com.google.common.base.Objects;
import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.hvigor.notification.HvigorNotification;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Project-level notifications for the ohos build
 */
public class OhosBuildNotification extends HvigorNotification {
    public static final String NOTIFICATION_GROUP = "Ohos Notification Group";
    /**
     * Last notification posted by showNotification; it is read and replaced only inside the task
     * run on the dispatch thread.
     */
    @Nullable
    private Notification myNotification;

    public OhosBuildNotification(@NotNull Project project) {
        super(project);
    }

    /**
     * Returns the notification without showing it; its group is looked up by the id held in the
     * resource bundle.
     */
    public Notification notFindHvigor(){
        String notificationId = OhosBuildBundle.message("ohos.build.notification.id");
        String title = "Can not find @ohos/hvigor";
        String content = "Please check @ohos/hvigor configuration and sync again.";
        Notification notification = NotificationGroupManager.getInstance()
                .getNotificationGroup(notificationId)
                .createNotification(title, content, NotificationType.INFORMATION);
        notification.addAction(new NotificationAction("Run 'sync'") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent, @NotNull Notification notification) {
                // The sync runs as a background task, so clicking the action returns at once and
                // progress is shown in the IDE.
                Task.Backgroundable syncTask = new Task.Backgroundable(OhosBuildNotification.this.getProject(),
                        "Run 'sync'") {
                    @Override
                    public void run(@NotNull ProgressIndicator indicator) {
                        // Expired first so the action cannot be triggered again while the sync is
                        // running.
                        notification.expire();
                        OhosSyncInvoker.getInstance().doSync(getProject(), SyncRequest.ACTIVE_TRIGGERING);
                    }
                };
                ProgressManager.getInstance().run(syncTask);
            }
        });
        return notification;
    }

    /**
     * Resolved as a project service, so each project has its own instance and its own
     * last-notification state.
     */
    public static OhosBuildNotification getInstance(@NotNull Project project) {
        return project.getService(OhosBuildNotification.class);
    }

    /**
     * showBalloon
     *
     * @param title title
     * @param text text
     * @param type type
     */
    public void showBalloon(@NotNull String title, @NotNull String text, @NotNull NotificationType type) {
        // Same as the four-argument overload with no listener attached.
        showBalloon(title, text, type, null);
    }

    /**
     * showBalloon
     *
     * @param title title
     * @param text text
     * @param type type
     * @param listener listener
     */
    public void showBalloon(
        @NotNull String title, @NotNull String text, @NotNull NotificationType type,
        @Nullable NotificationListener listener) {
        showNotification(title, text, type, listener);
    }

    private void showNotification(
        @NotNull String title, @NotNull String text, @NotNull NotificationType type,
        @Nullable NotificationListener listener) {
        final Notification notification = new Notification(NOTIFICATION_GROUP, title, text, type);

        // A null listener leaves the notification's default link handling in place.
        if (listener != null) {
            notification.setListener(listener);
        }
        Runnable notificationTask = () -> {
            // The task may run later through invokeLater, so the project is checked again at that
            // point; a closed or disposed project gets no notification.
            if (getProject().isDisposed() || !getProject().isOpen()) {
                return;
            }
            // expire the previous notification if it has the same content
            Notification old = myNotification;
            if (old != null) {
                // Only the content is compared, so a new message with the same text but a
                // different title still expires the old one; the null-safe equal also treats two
                // null contents as equal.
                boolean similar = Objects.equal(notification.getContent(), old.getContent());
                if (similar) {
                    old.expire();
                }
            }
            // Replaced even when the old notification had different content, so the next call
            // compares only against this one and the old one stays visible.
            myNotification = notification;
            notification.notify(getProject());
        };
        Application application = ApplicationManager.getApplication();
        // On the dispatch thread the task runs synchronously; from any other thread it is queued
        // on the dispatch thread.
        if (application.isDispatchThread()) {
            notificationTask.run();
        } else {
            application.invokeLater(notificationTask);
        }
    }
}
