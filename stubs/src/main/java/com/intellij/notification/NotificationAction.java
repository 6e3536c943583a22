// Stand-in for the host's action of a notification: it runs with the notification that holds it,
// which the event carries under Notification.KEY.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * Calls the subclass's two-argument actionPerformed with the Notification the event carries; the
 * factories wrap a callback, and the expiring ones then expire that notification if any.
 */
public abstract class NotificationAction extends DumbAwareAction {
    public NotificationAction(String text) {
        super(text);
    }

    public NotificationAction(Supplier<String> text) {
        super(text);
    }

    public NotificationAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    @Override
    public final void actionPerformed(AnActionEvent e) {
        actionPerformed(e, Notification.get(e));
    }

    public abstract void actionPerformed(AnActionEvent e, Notification notification);

    public static NotificationAction create(String text, BiConsumer<? super AnActionEvent, ? super Notification> performAction) {
        return new NotificationAction(text) {
            @Override
            public void actionPerformed(AnActionEvent e, Notification notification) {
                performAction.accept(e, notification);
            }
        };
    }

    public static NotificationAction createExpiring(String text, BiConsumer<? super AnActionEvent, ? super Notification> performAction) {
        return create(text, (e, notification) -> {
            performAction.accept(e, notification);
            if (notification != null) {
                notification.expire();
            }
        });
    }

    public static NotificationAction createSimpleExpiring(String text, Runnable performAction) {
        return createExpiring(text, (e, notification) -> performAction.run());
    }
}
