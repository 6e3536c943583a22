// Stand-in for the Android plug-in's editor banner of the Gradle sync's state: while a sync runs, the editors of the
// project say so.
package com.android.tools.idea.gradle.notification;

import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotificationProvider;

import java.util.function.Function;

import javax.swing.JComponent;

public class ProjectSyncStatusNotificationProvider implements EditorNotificationProvider {
    @Override
    public Function<? super FileEditor, ? extends JComponent> collectNotificationData(Project project,
        VirtualFile file) {
        if (!GradleSyncState.getInstance(project).isSyncInProgress()) {
            return null;
        }
        return editor -> {
            EditorNotificationPanel panel = new EditorNotificationPanel();
            panel.setText("Gradle project sync in progress...");
            return panel;
        };
    }
}
