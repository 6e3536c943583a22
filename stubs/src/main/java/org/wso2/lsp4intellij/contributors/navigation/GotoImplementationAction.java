/*
 * Replacement for the LSP client library's go-to-implementation action (no registry serves the library): asks the
 * language server of the editor for the implementations of the symbol at the caret and opens the first one's file
 * with the caret at its start.
 */
package org.wso2.lsp4intellij.contributors.navigation;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.ImplementationParams;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.LocationLink;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

public class GotoImplementationAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setEnabled(EditorEventManagerBase.forEditor(event.getData(CommonDataKeys.EDITOR)) != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Editor editor = event.getData(CommonDataKeys.EDITOR);
        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        if (manager == null) {
            return;
        }
        Position position = DocumentUtils.offsetToLSPPos(editor, editor.getCaretModel().getOffset());
        CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> future =
            manager.getRequestManager().implementation(new ImplementationParams(manager.getIdentifier(), position));
        if (future == null) {
            return;
        }
        try {
            Either<List<? extends Location>, List<? extends LocationLink>> found =
                future.get(Timeout.getTimeout(Timeouts.DEFINITION), TimeUnit.MILLISECONDS);
            manager.wrapper.notifySuccess(Timeouts.DEFINITION);
            if (found == null) {
                return;
            }
            if (found.isLeft() && !found.getLeft().isEmpty()) {
                open(editor, found.getLeft().get(0).getUri(), found.getLeft().get(0).getRange().getStart());
            } else if (found.isRight() && !found.getRight().isEmpty()) {
                LocationLink link = found.getRight().get(0);
                open(editor, link.getTargetUri(), link.getTargetSelectionRange().getStart());
            }
        } catch (TimeoutException e) {
            manager.wrapper.notifyFailure(Timeouts.DEFINITION);
        } catch (ExecutionException e) {
            manager.wrapper.crashed(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void open(Editor editor, String uri, Position start) {
        VirtualFile file = FileUtils.virtualFileFromURI(FileUtils.sanitizeURI(uri));
        if (file == null || editor.getProject() == null) {
            return;
        }
        for (FileEditor opened : FileEditorManager.getInstance(editor.getProject()).openFile(file, true)) {
            if (opened instanceof TextEditor) {
                Editor target = ((TextEditor) opened).getEditor();
                target.getCaretModel().moveToOffset(DocumentUtils.lspPosToOffset(target.getDocument(), start));
            }
        }
    }
}
