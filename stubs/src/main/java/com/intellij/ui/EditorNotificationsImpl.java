/*
 * Stand-in for the IDE's EditorNotificationsImpl: the project's EditorNotifications (see there).
 */
package com.intellij.ui;

import com.intellij.openapi.project.Project;

public class EditorNotificationsImpl extends EditorNotifications {
    private EditorNotificationsImpl(Project project) {
        super(project);
    }

    public static EditorNotifications getInstance(Project project) {
        return EditorNotifications.getInstance(project);
    }
}
