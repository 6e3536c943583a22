// Stand-in for the host's FileEditorManagerImpl: the project's editor tabs (see FileEditorManager); the selected text
// editor is the one a job set, if any.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;

public class FileEditorManagerImpl extends FileEditorManager {
    public FileEditorManagerImpl(Project project) {
        super(project);
    }

    public Editor getSelectedTextEditor(boolean isLockFree) {
        return getSelectedTextEditor();
    }
}
