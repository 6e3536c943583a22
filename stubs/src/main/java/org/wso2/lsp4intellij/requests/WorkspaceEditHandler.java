/*
 * Replacement for the LSP client library's workspace edit handler (no registry serves the library): applies the
 * text edits of a workspace edit to the documents of their files, last edit first so that earlier offsets stay
 * right, in one write action; a file open in a connected editor is changed through its event manager.
 */
package org.wso2.lsp4intellij.requests;

import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.WorkspaceEdit;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

public final class WorkspaceEditHandler {
    private static final Logger LOG = Logger.getInstance(WorkspaceEditHandler.class);

    private WorkspaceEditHandler() {
    }

    /** Applies the edit under the name; false when a file or its document is not found. */
    public static boolean applyEdit(WorkspaceEdit edit, String name) {
        if (edit == null || edit.getChanges() == null) {
            return false;
        }
        boolean[] applied = {true};
        for (Map.Entry<String, List<TextEdit>> change : edit.getChanges().entrySet()) {
            VirtualFile file = FileUtils.virtualFileFromURI(change.getKey());
            Document document = file == null ? null : FileDocumentManager.getInstance().getDocument(file);
            if (document == null) {
                LOG.warn(name + ": no document for " + change.getKey());
                applied[0] = false;
                continue;
            }
            Editor[] editors = FileUtils.editorsForFile(file);
            EditorEventManager manager = editors.length == 0 ? null : EditorEventManagerBase.forEditor(editors[0]);
            if (manager != null) {
                Runnable runnable = manager.getEditsRunnable(Integer.MAX_VALUE, change.getValue(), name, true);
                if (runnable != null) {
                    CommandProcessor.getInstance().executeCommand(null,
                        () -> ApplicationUtils.writeAction(runnable), name, null);
                }
                continue;
            }
            List<TextEdit> edits = new ArrayList<>(change.getValue());
            edits.sort(Comparator.comparingInt((TextEdit textEdit) -> DocumentUtils.lspPosToOffset(document,
                textEdit.getRange().getStart())).reversed());
            CommandProcessor.getInstance().executeCommand(null, () -> ApplicationUtils.writeAction(() -> {
                for (TextEdit textEdit : edits) {
                    int start = DocumentUtils.lspPosToOffset(document, textEdit.getRange().getStart());
                    int end = DocumentUtils.lspPosToOffset(document, textEdit.getRange().getEnd());
                    document.replaceString(start, end, textEdit.getNewText());
                }
            }), name, null);
        }
        return applied[0];
    }
}
