/*
 * Stand-in for the host's EditorWindow: the tabs of editors; here the one window of a project, whose selected file
 * is the selected editor's.
 */
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

public class EditorWindow {
    public static final DataKey<EditorWindow> DATA_KEY = DataKey.create("editorWindow");

    private final FileEditorManager manager;

    public EditorWindow(FileEditorManager manager) {
        this.manager = manager;
    }

    @Nullable
    public VirtualFile getSelectedFile() {
        FileEditor editor = manager.getSelectedEditor();
        return editor == null ? null : editor.getFile();
    }
}
