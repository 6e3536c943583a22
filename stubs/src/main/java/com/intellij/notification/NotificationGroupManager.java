// Stand-in for the host's registry of notification groups: a group is found by its id and made on
// first request (the host would have it from a notificationGroup registration).
package com.intellij.notification;

public final class NotificationGroupManager {
    private static final NotificationGroupManager INSTANCE = new NotificationGroupManager();

    public static NotificationGroupManager getInstance() {
        return INSTANCE;
    }

    public NotificationGroup getNotificationGroup(String groupId) {
        NotificationGroup group = NotificationGroup.findRegisteredGroup(groupId);
        return group != null ? group : NotificationGroup.balloonGroup(groupId);
    }

    public boolean isGroupRegistered(String groupId) {
        return NotificationGroup.findRegisteredGroup(groupId) != null;
    }
}
