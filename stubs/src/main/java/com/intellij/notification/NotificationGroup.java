// Stand-in for the host's notification group: creates notifications of its id; all groups are logged alike.
package com.intellij.notification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;

/**
 * Groups are kept by id in a shared map; each createNotification overload ends in the
 * three-argument one, which makes a Notification of this id carrying any set icon.
 */
public final class NotificationGroup {
    static final Map<String, NotificationGroup> REGISTERED = new ConcurrentHashMap<>();

    private final String displayId;

    private final NotificationDisplayType displayType;

    private final boolean logByDefault;

    private Icon icon;

    public NotificationGroup(String displayId, NotificationDisplayType displayType, boolean logByDefault) {
        this.displayId = displayId;
        this.displayType = displayType;
        this.logByDefault = logByDefault;
        // A later group of the same id is not kept, so findRegisteredGroup gives the first.
        REGISTERED.putIfAbsent(displayId, this);
    }

    public NotificationGroup(String displayId, NotificationDisplayType displayType) {
        this(displayId, displayType, true);
    }

    public static NotificationGroup balloonGroup(String displayId) {
        return new NotificationGroup(displayId, NotificationDisplayType.BALLOON, true);
    }

    public static NotificationGroup logOnlyGroup(String displayId) {
        return new NotificationGroup(displayId, NotificationDisplayType.NONE, true);
    }

    public static NotificationGroup findRegisteredGroup(String displayId) {
        return REGISTERED.get(displayId);
    }

    public static String createIdWithTitle(String displayId, String title) {
        return displayId;
    }

    public NotificationGroup setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public Notification createNotification(String content, NotificationType type) {
        return createNotification("", content, type);
    }

    public Notification createNotification(String content, com.intellij.openapi.ui.MessageType type) {
        return createNotification(content, type == com.intellij.openapi.ui.MessageType.ERROR ? NotificationType.ERROR
                : type == com.intellij.openapi.ui.MessageType.WARNING ? NotificationType.WARNING : NotificationType.INFORMATION);
    }

    public Notification createNotification(String title, String content, NotificationType type) {
        Notification notification = new Notification(displayId, title, content, type);
        if (icon != null) {
            notification.setIcon(icon);
        }
        return notification;
    }

    public Notification createNotification(String title, String content, NotificationType type,
        NotificationListener listener) {
        return createNotification(title, content, type).setListener(listener);
    }

    public Notification createNotification(NotificationType type) {
        return createNotification("", "", type);
    }

    public Notification createNotification() {
        return createNotification(NotificationType.INFORMATION);
    }
}
