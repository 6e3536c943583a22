/*
 * Replacement for the LSP client library's save veto (no registry serves the library): a document that a language
 * server keeps open is saved only when the user asks, so the server's copy and the file stay in step; others as
 * the host decides.
 */
package org.wso2.lsp4intellij.listeners;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentSynchronizationVetoer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;

public class LSPFileDocumentSynchronizationVetoer extends FileDocumentSynchronizationVetoer {
    @Override
    public boolean maySaveDocument(@NotNull Document document, boolean isSaveExplicit) {
        if (isSaveExplicit) {
            return true;
        }
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            for (com.intellij.openapi.editor.Editor editor : EditorFactory.getInstance().getEditors(document, project)) {
                if (EditorEventManagerBase.forEditor(editor) != null) {
                    return false;
                }
            }
        }
        return true;
    }
}
