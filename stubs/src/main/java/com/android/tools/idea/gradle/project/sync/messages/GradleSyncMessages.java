// Stand-in for the Android plug-in's messages of a project's Gradle sync: a handled error's notification gets its
// new text and links, and is printed with them (there is no Build window to show it in).
package com.android.tools.idea.gradle.project.sync.messages;

import com.android.tools.idea.project.hyperlink.NotificationHyperlink;
import com.intellij.openapi.externalSystem.service.notification.NotificationData;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.stream.Collectors;

public class GradleSyncMessages {
    private GradleSyncMessages() {
    }

    public static GradleSyncMessages getInstance(Project project) {
        return new GradleSyncMessages();
    }

    public void updateNotification(NotificationData notification, String text, List<NotificationHyperlink> quickFixes) {
        notification.setMessage(text);
        System.out.println("[sync] " + notification.getTitle() + ": " + text + quickFixes.stream()
            .map(link -> " [" + link.getText() + "]").collect(Collectors.joining()));
    }
}
