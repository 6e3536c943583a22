// Stand-in for the host's notification bus: a notification is logged (printed to standard output, with its
// actions' texts) and kept in a list, newest last, where a test or the start can read what was shown; the input's
// `notification = TEXT` clicks its action of that text.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface Notifications {
    void notify(Notification notification);

    final class Bus {
        private static final List<Notification> SHOWN = new CopyOnWriteArrayList<>();

        private Bus() {
        }

        public static void notify(Notification notification) {
            notify(notification, null);
        }

        public static void notify(Notification notification, Project project) {
            SHOWN.add(notification);
            System.out.println("[notification " + notification.getType() + "] " + notification.getGroupId() + ": "
                + notification.getTitle() + (notification.getTitle().isEmpty() ? "" : ": ") + notification.getContent()
                + (notification.getActions().isEmpty() ? "" : " " + notification.getActions().stream()
                .map(action -> action.getTemplatePresentation().getText()).toList()));
            // the input's `notification = TEXT` clicks the action of that text, as the user then does in its balloon
            for (com.intellij.openapi.actionSystem.AnAction action : notification.getActions()) {
                String clicked = com.intellij.idea.UserInput.value("notification");
                if (clicked != null && clicked.equals(action.getTemplatePresentation().getText())) {
                    javax.swing.SwingUtilities.invokeLater(() -> {
                        System.out.println("[notification] clicked " + clicked);
                        action.actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent.createFromAnAction(action,
                            null, "Notification", com.intellij.openapi.actionSystem.impl.SimpleDataContext.builder()
                                .add(com.intellij.openapi.actionSystem.CommonDataKeys.PROJECT, project)
                                .add(Notification.KEY, notification).build()));
                    });
                }
            }
        }

        public static void notifyAndHide(Notification notification, Project project) {
            notify(notification, project);
            notification.expire();
        }

        public static void notifyAndHide(Notification notification) {
            notifyAndHide(notification, null);
        }

        /** The notifications shown so far. */
        public static List<Notification> shown() {
            return SHOWN;
        }
    }
}
