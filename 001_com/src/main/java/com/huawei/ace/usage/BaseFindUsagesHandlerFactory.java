/*
 * Connects the IDE's find-usages action to an LSP-backed search that concrete subclasses supply
 * through onFindUsage. A highlight request returns a SelectionHighlightHandler at once. Otherwise
 * the editor's document is saved, the definition element is resolved (falling back to the clicked
 * element), and onFindUsage runs inside a modal, cancellable progress task whose result is wrapped
 * in an AceFindUsagesHandler. Each search first resets the cancel flag in
 * FindUsagesNotificationManager; cancelling the progress window stops the server search and sets
 * that flag.
 */
package com.huawei.ace.usage;

import com.huawei.ace.lsp.extensions.client.FindUsagesNotificationManager;
import com.huawei.ace.lsp.extensions.client.LspLocation;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.progress.util.ProgressWindow;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * Ark Find Usage Handler Factory Class
 */
public abstract class BaseFindUsagesHandlerFactory extends FindUsagesHandlerFactory {

    private static final Logger LOGGER = Logger.getInstance(BaseFindUsagesHandlerFactory.class);

    @Override
    public boolean canFindUsages(@NotNull PsiElement element) {
        // Eligibility is decided entirely by PsiElementTypeUtil.
        return PsiElementTypeUtil.canFindUsages(element);
    }

    @Nullable
    @Override
    public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement originElement,
                                                     boolean isHighlightUsages) {
        if (isHighlightUsages) {
            // In-editor highlighting skips the save, the definition lookup and the progress task.
            return new SelectionHighlightHandler(originElement);
        } else {
            // The save runs on the event thread and completes before the search starts.
            saveDocument(originElement);
            // The definition element becomes the handler's primary element, while the original
            // element drives the search and the progress texts.
            PsiElement definitionElement = LSPRefactorUtil.getDefinitionElement(originElement);
            if (definitionElement == null) {
                definitionElement = originElement;
            }
            return getArkFindUsagesHandler(originElement, definitionElement);
        }
    }

    @Nullable
    private AceFindUsagesHandler getArkFindUsagesHandler(@NotNull PsiElement element,
                                                         PsiElement definitionElement) {
        // Blocks until onFindUsage finishes in a background task titled "Find Usages"; the true
        // argument makes the task cancellable.
        List<? extends LspLocation> references = ProgressManager.getInstance()
                .runProcessWithProgressSynchronously(() -> {
                    innitProgressIndicator(element);
                    return onFindUsage(element);
                }, "Find Usages", true, element.getProject());
        // A null result from onFindUsage makes this factory return null instead of a handler.
        return references == null ? null : new AceFindUsagesHandler(definitionElement,
                element, ReferencesTypes.ELEMENT, references);
    }

    /**
     * Runs inside the progress task, after the cancel flag has been reset and the indicator set
     * up; returning null means no handler is created.
     */
    public abstract List<? extends LspLocation> onFindUsage(PsiElement psiElement);

    /**
     * Writes unsaved editor changes to disk before the search; with no editor nothing is saved,
     * but the search still runs.
     */
    private void saveDocument(@NotNull PsiElement element) {
        Editor editor = LSPRefactorUtil.getEditor(element);
        if (editor == null) {
            LOGGER.info("saveDocument failed: the editor is null.");
            return;
        }

        LOGGER.info("saveDocument: Find usages save local document.");
        ApplicationManager.getApplication().invokeAndWait(() ->
                FileDocumentManager.getInstance().saveDocument(editor.getDocument()));
    }

    private void innitProgressIndicator(@NotNull PsiElement element) {
        ReadAction.run(() -> {
            // The cancel flag is reset even when no progress window is found.
            FindUsagesNotificationManager.getInstance(element.getProject()).setCancel(false);
            ProgressWindow indicator = LSPRefactorUtil.getProgressWindow();
            if (indicator == null) {
                return;
            }
            // The delegate follows the indicator's state changes, so cancelling the progress
            // window calls AceProgressIndicatorEx.cancel.
            indicator.addStateDelegate(new AceProgressIndicatorEx(element));
            indicator.setText(getText(element));
            indicator.setText2(getText2(element));
        });
    }

    private String getText(@NotNull PsiElement element) {
        // Example: element text "foo" gives "Usages of foo —— Searching in 'All Places'...".
        return ApplicationUtils.computableReadAction(
                () -> "Usages of " + element.getText() + " —— Searching in 'All Places'...");
    }

    private String getText2(@NotNull PsiElement element) {
        return ApplicationUtils.computableReadAction(() -> {
            return "Searching for " + element.getText() + " in files...";
        });
    }

    /**
     * On cancel, stops the server search for its element, sets the shared cancel flag, then runs
     * the base cancel, in that order.
     */
    static class AceProgressIndicatorEx extends AbstractProgressIndicatorExBase {
        private final PsiElement myElement;
        AceProgressIndicatorEx(@NotNull PsiElement element) {
            super();
            myElement = element;
        }

        @Override
        public void cancel() {
            LSPRefactorUtil.cancelServerSearchProcess(myElement);
            FindUsagesNotificationManager.getInstance(myElement.getProject()).setCancel(true);
            super.cancel();
        }
    }
}
