/*
 * Stand-in for the host's veto on saving a document or reloading it from disk (extension point
 * com.intellij.fileDocumentSynchronizationVetoer): by default both may happen.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public abstract class FileDocumentSynchronizationVetoer {
    public boolean maySaveDocument(@NotNull Document document, boolean isSaveExplicit) {
        return true;
    }

    public boolean mayReloadFileContent(VirtualFile file, @NotNull Document document) {
        return true;
    }
}
