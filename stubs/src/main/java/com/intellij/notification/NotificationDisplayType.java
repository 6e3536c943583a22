// Stand-in for the host's ways of showing a notification group; here every group is logged alike.
package com.intellij.notification;

public enum NotificationDisplayType {
    NONE, BALLOON, STICKY_BALLOON, TOOL_WINDOW
}
