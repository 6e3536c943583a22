// Stand-in for the host's notification of an external-system (Gradle) event: its title and message, which a sync
// error handler may replace.
package com.intellij.openapi.externalSystem.service.notification;

public class NotificationData {
    private final String title;
    private String message;

    public NotificationData(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
