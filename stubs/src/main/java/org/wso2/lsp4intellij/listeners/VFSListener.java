/*
 * Replacement for the LSP client library's file system listener (no registry serves the library): a renamed file
 * is told to the language servers as deleted under its old name and created under its new one.
 */
package org.wso2.lsp4intellij.listeners;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;

import org.jetbrains.annotations.NotNull;

public class VFSListener implements VirtualFileListener {
    @Override
    public void propertyChanged(@NotNull VirtualFilePropertyEvent event) {
        if (VirtualFile.PROP_NAME.equals(event.getPropertyName()) && event.getOldValue() != null) {
            LSPFileEventManager.fileRenamed(event.getFile(), event.getOldValue().toString());
        }
    }
}
