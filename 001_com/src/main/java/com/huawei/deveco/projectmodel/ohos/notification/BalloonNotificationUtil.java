/*
 * Shows balloon notifications for one project in the "Ohos Notification Group" group, always from
 * the event dispatch thread: directly when already on it, otherwise through invokeLater. The
 * instance remembers the last notification it showed. A new notification with identical content
 * first expires that previous one, so repeated messages do not stack. Nothing is shown if the
 * project has been disposed or closed by the time the task runs.
 */
package com.huawei.deveco.projectmodel.ohos.notification;

import com.google.common.base.Objects;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows balloon notifications for a project.
 */
public class BalloonNotificationUtil {
    public static final String NOTIFICATION_GROUP = "Ohos Notification Group";

    /**
     * Last notification shown by this instance; read and written only inside the task run on the
     * dispatch thread.
     */
    @Nullable
    private Notification myNotification;

    @NotNull
    private final Project project;

    public BalloonNotificationUtil(@NotNull Project project) {
        this.project = project;
    }

    @NotNull
    public final Project getProject() {
        return project;
    }

    /**
     * Shows a balloon notification to the user.
     */
    public void showBalloon(@NotNull String title, @NotNull String text, @NotNull NotificationType type) {
        // Same as the four-argument form with no hyperlink listener.
        showBalloon(title, text, type, null);
    }

    public void showBalloon(
            @NotNull String title, @NotNull String text, @NotNull NotificationType type, @Nullable NotificationListener listener) {
        showNotification(title, text, type, listener);
    }

    private void showNotification(
            @NotNull String title, @NotNull String text, @NotNull NotificationType type, @Nullable NotificationListener listener) {
        Notification notification = new Notification(NOTIFICATION_GROUP, title, text, type);
        if (listener != null) {
            notification.setListener(listener);
        }
        Runnable notificationTask = () -> {
            // Checked when the task runs, not when it was queued, since invokeLater may fire after
            // the project closed.
            if (getProject().isDisposed() || !getProject().isOpen()) {
                return;
            }
            Notification oldNotification = myNotification;
            // Only content is compared; titles and types are ignored, and a message with different
            // content leaves the old balloon visible.
            if (oldNotification != null && Objects.equal(notification.getContent(), oldNotification.getContent())) {
                oldNotification.expire();
            }
            // Replaced even when nothing was expired, so later duplicate checks compare against
            // the newest notification.
            myNotification = notification;
            notification.notify(getProject());
        };
        Application application = ApplicationManager.getApplication();
        if (application.isDispatchThread()) {
            notificationTask.run();
        } else {
            application.invokeLater(notificationTask);
        }
    }
}
