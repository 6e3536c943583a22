// Stand-in for the host's notification manager implementation: notifications are logged when notified, so there are
// no early notifications waiting for a frame.
package com.intellij.notification.impl;

import com.intellij.notification.NotificationsManager;

public class NotificationsManagerImpl extends NotificationsManager {
    public void dispatchEarlyNotifications() {
    }
}
