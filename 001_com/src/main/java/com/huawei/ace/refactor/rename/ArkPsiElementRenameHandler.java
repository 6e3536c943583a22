/*
 * Decides whether a rename may run at the caret by asking the language server first, then hands
 * over to the standard IntelliJ rename. invoke resolves the PSI element and rejects a null element
 * or one outside the project. canPerformRename then runs a read action that builds an LSP
 * prepare-rename request from the editor caret. It sends the request through the project's
 * AceRequestManager and waits for the reply. A missing reply or a refusal shows an error hint in
 * the editor and stops. Only an accepted reply reaches the inherited invoke.
 */
package com.huawei.ace.refactor.rename;

import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.extensions.client.ArkPrepareRenameResult;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.actions.BaseRefactoringAction;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.PrepareRenameParams;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Description:Renaming hander for psi element
 */

public class ArkPsiElementRenameHandler extends PsiElementRenameHandler {
    private static final Logger LOG = LogThreshold.getLogger(ArkPsiElementRenameHandler.class);

    /**
     * Get the element at caret and check if it can be renamed. if it can be renamed,return true; otherwise,return false.
     *
     * @param dataContext the context of data.
     * @return if element can be rename,return true; otherwise,return false.
     */
    @Override
    public boolean isAvailableOnDataContext(@NotNull DataContext dataContext) {
        // Uses the same lookup as invoke, so the availability check and the actual rename resolve
        // the same element from a given data context.
        PsiElement psiElement = getPsiElementAtDataContext(dataContext);
        return LSPRefactorUtil.canProcessPsiElementRename(psiElement);
    }

    /**
     * Invoke rename process.First,Check by server. If available,continue process;otherwise,break.
     *
     * @param project the project of current module.
     * @param editor the editor at caret.
     * @param file the file at caret.
     * @param dataContext the context of data.
     */
    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, @NotNull DataContext dataContext) {
        PsiElement psiElement = getPsiElementAtDataContext(dataContext);
        if (psiElement == null) {
            LOG.warn("the origin element is null.");
            return;
        }

        // The local checks run before the server check, so no prepare-rename request is sent for a
        // null or out-of-project element.
        if (LSPRefactorUtil.isOutOfProject(project, editor, psiElement)) {
            LOG.warn("the element is out of project.");
            return;
        }

        if (!canPerformRename(project, editor)) {
            LOG.warn(RefactoringBundle.message("cannot.perform.refactoring"));
            return;
        }
        // Passes the resolved element both as the element to rename and as the context element,
        // together with the same editor.
        invoke(psiElement, project, psiElement, editor);
    }

    @Nullable
    private PsiElement getPsiElementAtDataContext(DataContext dataContext) {
        // An element already in the data context wins. Only when it is absent does the lookup fall
        // back to the element at the caret, which needs both an editor and a file and otherwise
        // yields null.
        PsiElement psiElement = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        if (psiElement != null) {
            return psiElement;
        }
        Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
        PsiFile psiFile = CommonDataKeys.PSI_FILE.getData(dataContext);
        if (editor == null || psiFile == null) {
            return null;
        }
        return BaseRefactoringAction.getElementAtCaret(editor, psiFile);
    }

    private boolean canPerformRename(@NotNull Project project, @NotNull Editor editor) {
        // The whole check runs inside a read action, including the wait for the server reply, and
        // its boolean result is returned to invoke.
        return ApplicationUtils.computableReadAction(() -> {
            // A disposed editor can no longer supply a caret or a document, so the check ends with
            // false before any request is built.
            if (editor.isDisposed()) {
                LOG.warn("The editor is null.");
                return false;
            }
            ArkPrepareRenameResult res = getPrepareRenameResultFromServer(editor, project);
            // Null here covers a missing request manager, a null future, an exception or a
            // timeout. The user gets the generic cannot-perform hint in each case.
            if (res == null) {
                LOG.warn("can not rename,the server's response is null.");
                CommonRefactoringUtil.showErrorHint(project, editor, RefactoringBundle.message("cannot.perform.refactoring"),
                    RefactoringBundle.message("rename.title"), null);
                return false;
            }
            if (res.canRename()) {
                return true;
            } else {
                // The server's own reason is wrapped into the standard cannot-refactor text, then
                // logged and shown as an error hint under the rename title.
                String message = RefactoringBundle.getCannotRefactorMessage(res.getMessage());
                LOG.warn(String.format(Locale.ROOT, "can not rename, error message:%s", message));
                CommonRefactoringUtil.showErrorHint(project, editor, message,
                    RefactoringBundle.message("rename.title"),
                    null);
                return false;
            }
        });
    }

    @Nullable
    private ArkPrepareRenameResult getPrepareRenameResultFromServer(@NotNull Editor editor,
        @NotNull Project project) {
        // The caret offset is converted to an LSP line and character position. The document is
        // identified by the editor's URI string.
        Position pos = DocumentUtils.offsetToLSPPos(editor, editor.getCaretModel().getCurrentCaret().getOffset());
        TextDocumentIdentifier textDocumentIdentifier = new TextDocumentIdentifier(FileUtils.editorToURIString(editor));
        PrepareRenameParams params = new PrepareRenameParams(textDocumentIdentifier, pos);
        AceRequestManager manager = LSPRefactorUtil.getAceRequestManager(project);
        if (manager == null) {
            LOG.warn("get request manager is null.");
            return null;
        }
        CompletableFuture<ArkPrepareRenameResult> request = manager.onPrepareRename(params);
        if (request == null) {
            LOG.warn("result of prepare rename is null.");
            return null;
        }

        try {
            // Blocks for at most the default CODEACTION timeout in milliseconds. Interruption, a
            // failed future or a timeout is logged and turned into null, which the caller treats
            // as not renamable.
            return request.get(Timeouts.CODEACTION.getDefaultTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException exception) {
            LOG.warn(String.format(Locale.ROOT, "prepare rename exception: %s", exception.getMessage()));
            return null;
        }
    }
}
