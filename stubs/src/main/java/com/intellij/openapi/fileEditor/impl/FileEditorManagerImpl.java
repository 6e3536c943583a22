// Stand-in for the host's FileEditorManagerImpl: the project's editor tabs (see FileEditorManager); the selected text
// editor is the one opened last, if any.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.project.Project;

public class FileEditorManagerImpl extends FileEditorManagerEx {
    /** Set on a file that must not open in a preview tab (there are no preview tabs here). */
    public static final com.intellij.openapi.util.Key<Boolean> FORBID_PREVIEW_TAB =
        com.intellij.openapi.util.Key.create("FORBID_PREVIEW_TAB");

    public FileEditorManagerImpl(Project project) {
        super(project);
    }

    public static FileEditorManagerImpl getInstanceEx(Project project) {
        return (FileEditorManagerImpl) getInstance(project);
    }

    /** The file of the selected editor, or null. */
    public com.intellij.openapi.vfs.VirtualFile getCurrentFile() {
        com.intellij.openapi.vfs.VirtualFile[] files = getSelectedFiles();
        return files.length == 0 ? null : files[0];
    }

    public Editor getSelectedTextEditor(boolean isLockFree) {
        return getSelectedTextEditor();
    }
}
