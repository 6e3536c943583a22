/*
 * Shows IDE notifications built from a message and a level. The two values are either passed in
 * directly or read from the "message" and "level" fields of a JSON object, and the notification is
 * posted to the UI thread with invokeLater.
 */
package com.huawei.bitfun.uidesigner.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.Optional;

public class NotificationUtil {
    /**
     * Does nothing if the text is not a JSON object or either field is missing. For example,
     * {"message":"Saved","level":"info"} shows an information notice.
     */
    public static void show(String messageObj, Project project) {
        Optional<JsonObject> objOpt = JsonUtil.toJsonObject(messageObj);
        Optional<String> message = objOpt.map(obj -> obj.get("message"))
                .map(JsonElement::getAsString);
        Optional<String> level = objOpt.map(obj -> obj.get("level"))
                .map(JsonElement::getAsString);
        if (!message.isPresent() || !level.isPresent()) {
            return;
        }
        show(message.get(), level.get(), project);
    }

    public static void show(String message, String level, Project project) {
        ApplicationManager.getApplication().invokeLater(() -> {
            // Levels match exactly and are case-sensitive: "error", "warn" and "info". Any other
            // value, e.g. "warning", falls through to IDE_UPDATE.
            NotificationType nType = "error".equals(level) ? NotificationType.ERROR
                : "warn".equals(level) ? NotificationType.WARNING
                : "info".equals(level) ? NotificationType.INFORMATION
                : NotificationType.IDE_UPDATE;
            Notification notification = new Notification("System Messages",
                "Super Visual",
                message,
                nType);
            // notifyAndHide shows the notification for the given project and expires it
            // automatically after it has been shown.
            Notifications.Bus.notifyAndHide(notification, project);
        });
    }
}
