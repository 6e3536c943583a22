/*
 * Stand-in for the IDE's FileEditorManagerListener: told on the project's message bus when an editor is opened,
 * closed or selected. No editor tab opens here, so nothing publishes on the topic unless a caller does.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

import java.util.EventListener;

public interface FileEditorManagerListener extends EventListener {
    Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER =
        new Topic<>("file editor events", FileEditorManagerListener.class, Topic.BroadcastDirection.TO_PARENT);

    default void fileOpened(FileEditorManager source, VirtualFile file) {
    }

    /** Told, before fileOpened, of the editors opened for a file. */
    default void fileOpenedSync(FileEditorManager source, VirtualFile file,
        java.util.List<com.intellij.openapi.fileEditor.ex.FileEditorWithProvider> editorsWithProviders) {
    }

    default void fileClosed(FileEditorManager source, VirtualFile file) {
    }

    default void selectionChanged(FileEditorManagerEvent event) {
    }
}
