/*
 * Stand-in for the host's FileEditorManagerEx: the file editor manager with its editor window (one here: the
 * selected editor's).
 */
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;

public abstract class FileEditorManagerEx extends FileEditorManager {
    protected FileEditorManagerEx(Project project) {
        super(project);
    }

    public static FileEditorManagerEx getInstanceEx(Project project) {
        return (FileEditorManagerEx) getInstance(project);
    }

    public EditorWindow getCurrentWindow() {
        return new EditorWindow(this);
    }
}
