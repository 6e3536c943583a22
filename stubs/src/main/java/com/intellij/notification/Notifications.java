// Stand-in for the host's notification bus: a notification is logged (printed to standard output)
// and kept in a list, newest last, where a test or the start can read what was shown.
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
                + notification.getTitle() + (notification.getTitle().isEmpty() ? "" : ": ") + notification.getContent());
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
