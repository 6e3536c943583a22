/*
 * Stand-in for the host's veto on saving a document (extension point com.intellij.fileDocumentSynchronizationVetoer):
 * by default it may happen.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;

import org.jetbrains.annotations.NotNull;

public abstract class FileDocumentSynchronizationVetoer {
    public boolean maySaveDocument(@NotNull Document document, boolean isSaveExplicit) {
        return true;
    }
}
