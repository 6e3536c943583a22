/*
 * Runs a rename of an ArkTS/JS name through the language server instead of the IDE's own search.
 * performRename builds the request from the editor, the dialog's scope and its comments option,
 * and sends it. It then waits under a modal progress for the edits, which arrive separately
 * through the project's RenameNotificationManager. That holder is shared with the server's
 * notification handler, and the edits found there are applied as one workspace edit.
 */
package com.huawei.ace.refactor.rename;

import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.extensions.client.RenameNotificationManager;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.utils.LogThreshold;
import com.google.gson.JsonObject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.RenameDialog;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.WorkspaceEdit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.requests.WorkspaceEditHandler;

/**
 * Rename dialog of ArkTS/JS elements: the language server renames the name at the caret in the chosen scope (in
 * comments and strings too when asked), sends the edits of each file, and they are applied.
 */
public class ArkPsiElementRenameDialog extends RenameDialog {
    private static final Logger LOG = LogThreshold.getLogger(ArkPsiElementRenameDialog.class);

    public ArkPsiElementRenameDialog(@NotNull Project project, @NotNull PsiElement element,
        @Nullable PsiElement nameSuggestionContext, Editor editor) {
        super(project, element, nameSuggestionContext, editor);
    }

    @Override
    public void performRename(@NotNull String newName) {
        Editor editor = getEditor();
        AceRequestManager manager = LSPRefactorUtil.getAceRequestManager(getProject());
        // Without an editor there is no caret to rename at, and without a request manager there is
        // no server, so the dialog does nothing.
        if (editor == null || manager == null) {
            LOG.warn("performRename failed: no editor or no language server.");
            return;
        }
        setNewName(newName);
        RenameNotificationManager notifications = RenameNotificationManager.getInstance(getProject());
        // Clearing the cancel flag and any earlier result first keeps a leftover result from a
        // previous rename from being applied here.
        notifications.setCancel(false);
        notifications.setRenameResult(null);
        CompletableFuture<JsonObject> request = manager.onRename(
            RenameScopeHelper.getArkUIRenameParam(getProject(), editor, this, isSearchInComments()));
        if (request == null) {
            LOG.warn("performRename failed: the rename request is null.");
            return;
        }
        AtomicReference<Map<String, List<TextEdit>>> result = new AtomicReference<>();
        ProgressManager.getInstance().runProcessWithProgressSynchronously(() -> {
            try {
                // The answer itself is not used. Waiting up to ARK_DEFAULT_TIME_OUT milliseconds
                // only makes sure the server handled the request; a timeout or failure skips the
                // polling and leaves the result empty.
                request.get(LSPRefactorUtil.ARK_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS);
                // The edits come after the answer, as the server's onRename notification.
                Map<String, List<TextEdit>> changes = notifications.getRenameResult();
                // Polls the holder every DELAY milliseconds until edits arrive, the rename is
                // cancelled, or RENAME_TIME_OUT is reached. For example, with a DELAY of 100 and a
                // limit of 1000, the holder is read at most eleven times.
                for (long waited = 0; changes == null && !notifications.isCancel()
                    && waited < LSPRefactorUtil.RENAME_TIME_OUT; waited += LSPRefactorUtil.DELAY) {
                    Thread.sleep(LSPRefactorUtil.DELAY);
                    changes = notifications.getRenameResult();
                }
                result.set(changes);
            } catch (TimeoutException | ExecutionException e) {
                LOG.warn(String.format(Locale.ROOT, "performRename failed: %s", e.getMessage()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "Rename", false, getProject());
        // The holder is cleared again, whether or not edits came, so the next rename starts from
        // nothing.
        notifications.setRenameResult(null);
        Map<String, List<TextEdit>> changes = result.get();
        if (changes != null) {
            WorkspaceEditHandler.applyEdit(new WorkspaceEdit(changes), "Rename");
        }
    }
}
