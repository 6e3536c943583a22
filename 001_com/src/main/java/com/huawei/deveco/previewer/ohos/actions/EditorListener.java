/*
 * Resets the project's preview UI in response to editor events. Each opened file triggers a reset,
 * while a closed file triggers one only once no editor is selected. Nothing happens when the
 * project has no PreviewUI instance.
 */
package com.huawei.deveco.previewer.ohos.actions;

import com.huawei.deveco.previewer.ohos.ui.PreviewUI;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * editor listener
 */
public class EditorListener implements FileEditorManagerListener {
    private final Project project;

    /**
     * Constructor.
     *
     * @param project Current project.
     */
    public EditorListener(Project project) {
        this.project = project;
    }

    @Override
    public void fileOpenedSync(@NotNull FileEditorManager source, @NotNull VirtualFile file, @NotNull List<FileEditorWithProvider> editorsWithProviders) {
        PreviewUI.getInstance(project).ifPresent(PreviewUI::reset);
    }

    @Override
    public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        FileEditor selectedEditor = source.getSelectedEditor();
        // Another editor is still selected after the close, so the preview is left as it is.
        if (selectedEditor != null) {
            return;
        }
        PreviewUI.getInstance(project).ifPresent(PreviewUI::reset);
    }
}
