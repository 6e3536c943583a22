/*
 * Stand-in for the IDE's EditorNotificationProvider: gives the banner an editor of a file shows, if any.
 */
package com.intellij.ui;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Function;

import javax.swing.JComponent;

public interface EditorNotificationProvider {
    Function<? super FileEditor, ? extends JComponent> collectNotificationData(Project project, VirtualFile file);
}
