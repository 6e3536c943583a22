/*
 * Replacement for the LSP client library's editor listener (no registry serves the library; it is registered in
 * the host's host.xml, as the library registers its own): a text editor opened on a file that a language server
 * takes is connected to the server of its project, and disconnected when its file is closed.
 */
package org.wso2.lsp4intellij.listeners;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.vfs.VirtualFile;

import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

public class LSPEditorListener implements FileEditorManagerListener {
    @Override
    public void fileOpened(FileEditorManager source, VirtualFile file) {
        if (!IntellijLanguageClient.isExtensionSupported(file)) {
            return;
        }
        for (FileEditor editor : source.getAllEditors(file)) {
            if (editor instanceof TextEditor) {
                IntellijLanguageClient.editorOpened(((TextEditor) editor).getEditor());
            }
        }
    }

    @Override
    public void fileClosed(FileEditorManager source, VirtualFile file) {
        String projectUri = FileUtils.projectToUri(source.getProject());
        for (LanguageServerWrapper wrapper : IntellijLanguageClient.getAllServerWrappers(projectUri)) {
            wrapper.disconnect(FileUtils.VFSToURI(file), projectUri);
        }
    }
}
