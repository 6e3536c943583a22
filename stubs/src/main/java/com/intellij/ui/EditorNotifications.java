/*
 * Stand-in for the IDE's EditorNotifications: asks the registered providers for the banners of a file again, for its
 * open editor (a plain one where none is open). No editor window is open here, so updating prints the banner texts the file would get.
 */
package com.intellij.ui;

import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Function;

import javax.swing.JComponent;

public class EditorNotifications {
    private static final Key<EditorNotifications> KEY = Key.create("stand-in.editor.notifications");
    private static final ProjectExtensionPointName<Object> PROVIDERS =
        new ProjectExtensionPointName<>("com.intellij.editorNotificationProvider");

    private final Project project;

    protected EditorNotifications(Project project) {
        this.project = project;
    }

    public static EditorNotifications getInstance(Project project) {
        EditorNotifications notifications = project.getUserData(KEY);
        if (notifications == null) {
            notifications = new EditorNotifications(project);
            project.putUserData(KEY, notifications);
        }
        return notifications;
    }

    public void updateNotifications(VirtualFile file) {
        if (!project.getExtensionArea().hasExtensionPoint(PROVIDERS.getName())) {
            return;
        }
        FileEditor[] open = com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getEditors(file);
        FileEditor editor = open.length > 0 ? open[0] : new PlainFileEditor();
        for (Object provider : PROVIDERS.getExtensions(project)) {
            JComponent banner = null;
            if (provider instanceof EditorNotificationProvider) {
                Function<? super FileEditor, ? extends JComponent> data =
                    ((EditorNotificationProvider) provider).collectNotificationData(project, file);
                banner = data == null ? null : data.apply(editor);
            } else if (provider instanceof Provider) {
                banner = ((Provider<?>) provider).createNotificationPanel(file, editor, project);
            }
            if (banner instanceof EditorNotificationPanel) {
                System.out.println("[banner] " + file.getName() + ": " + ((EditorNotificationPanel) banner).getText());
            }
        }
    }

    private static final class PlainFileEditor extends UserDataHolderBase implements FileEditor {
    }

    /** A provider that makes the banner panel of a file's editor. */
    public abstract static class Provider<T extends JComponent> {
        public abstract Key<T> getKey();

        public abstract T createNotificationPanel(VirtualFile file, FileEditor fileEditor, Project project);
    }
}
