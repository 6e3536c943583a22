/*
 * Answers find-usages requests by asking the language server for references at the caret and
 * adding the platform's own reference search results. processElementUsages gathers both sets, then
 * wraps each reference as a UsageInfo and passes it through a read-action processor to the
 * caller's processor. The language-server path runs inside a read action. It finds an open text
 * editor for the element's file, takes that editor's event manager, and asks it for references at
 * the current caret offset. With no editor, no suitable manager or no reference found, that path
 * adds nothing and only the platform search counts.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.histudio.cpp.extended.ExtendedEditorEventManager;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.application.ReadActionProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * FindUsagesHandler that finds usages through the language server
 *
 */
public class CppFindUsagesHandler extends FindUsagesHandler {
    /**
     * The element the handler was created for. The language-server lookup always uses it, while
     * the platform search uses whichever element is passed to processElementUsages.
     */
    private final PsiElement originElement;

    /**
     * Initializes {@code this.originElement = psiElement}
     * 
     * @param psiElement {@link PsiElement}
     */
    protected CppFindUsagesHandler(@NotNull PsiElement psiElement) {
        super(psiElement);
        this.originElement = psiElement;
    }

    @Override
    public String toString() {
        return "CppFindUsagesHandler";
    }

    /**
     * Find the usages
     * 
     * @param element {@link PsiElement}
     * @param processor {@link Processor<? super UsageInfo>}
     * @param options {@link FindUsagesOptions}
     * @return boolean if find succeed
     */
    @Override
    public boolean processElementUsages(@NotNull PsiElement element,
            @NotNull Processor<? super UsageInfo> processor,
            @NotNull FindUsagesOptions options) {
        // The language-server result depends on where the caret sits in the editor showing this
        // element's file, not on the element's own offset.
        final Collection<PsiReference> references = getReferences(originElement);
        references.addAll(ReferencesSearch.search(element, options.searchScope).findAll());
        // Returns false when neither source found anything, so an empty result counts as not found
        // rather than as success.
        if (references.isEmpty()) {
            return false;
        }

        final ReadActionProcessor<PsiReference> refProcessor = new DefaultReadActionProcessor(processor);
        boolean isSuccess = true;
        // The loop keeps going after a failed reference, so every reference reaches the processor
        // and a false result only turns the return value to false.
        for (final PsiReference psiReference : references) {
            final boolean hasProcessResult = refProcessor.process(psiReference);
            if (!hasProcessResult) {
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * Processor used for find usages that passes each reference to {@code myProcessor} as a {@link UsageInfo}
     */
    private static class DefaultReadActionProcessor extends ReadActionProcessor<PsiReference> {

        /**
         * Caller's processor, which receives one UsageInfo per reference.
         */
        Processor<? super UsageInfo> myProcessor;

        /**
         * Initializes {@code this.myProcessor = processor}
         * 
         * @param processor {@link Processor<? super UsageInfo>}
         */
        DefaultReadActionProcessor(Processor<? super UsageInfo> processor) {
            this.myProcessor = processor;
        }

        /**
         * run in read action
         * 
         * @param ref {@link PsiReference}
         * @return boolean
         */
        @Override
        public boolean processInReadAction(final PsiReference ref) {
            return myProcessor.process(new UsageInfo(ref));
        }
    }

    private Collection<PsiReference> getReferences(PsiElement element) {
        // Runs the lookup as a read action, which the PSI and editor access inside it needs.
        return ApplicationUtils.computableReadAction(() -> getReferencesByLsp(element));
    }

    /**
     * get editor by psiElement
     * 
     * @param element {@link PsiElement}
     * @return {@link com.intellij.openapi.editor.Editor}
     */
    @Nullable
    private Editor getEditor(@NotNull PsiElement element) {
        VirtualFile virtualFile = Optional.ofNullable(element.getContainingFile())
                                          .map(PsiFile::getVirtualFile)
                                          .orElse(null);
        if (virtualFile == null) {
            return null;
        }

        FileEditorManager manager = FileEditorManager.getInstance(element.getProject());
        // Only the first editor open on the file is checked. If it is not a TextEditor, the result
        // is null even when another editor on the same file is one.
        return Arrays.stream(manager.getAllEditors())
                     .filter(item -> item.getFile().equals(virtualFile))
                     .findFirst()
                     .filter(item -> item instanceof TextEditor)
                     .map(item -> (TextEditor) item)
                     .map(TextEditor::getEditor)
                     .orElse(null);
    }

    /**
     * get references through lsp
     *
     * @param element {@link PsiElement}
     * @return {@code Collection<PsiReference>}
     */
    private Collection<PsiReference> getReferencesByLsp(PsiElement element) {
        Editor editor = getEditor(element);
        // A missing or disposed editor gives an empty list.
        if (editor != null && !editor.isDisposed()) {
            EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
            // Only the extended manager offers referencesByOffset, so any other manager yields an
            // empty result.
            if (!(manager instanceof ExtendedEditorEventManager)) {
                return new ArrayList<>();
            }
            ExtendedEditorEventManager extendManager = (ExtendedEditorEventManager) manager;
            Pair<List<PsiElement>, List<VirtualFile>> references = extendManager
                    .referencesByOffset(editor.getCaretModel().getCurrentCaret().getOffset());
            List<PsiElement> list = new ArrayList<>();
            // The found elements are used only when both halves of the pair are non-null. The file
            // list is not read further.
            if (references.first != null && references.second != null) {
                references.first.forEach(e -> {
                    list.add(e);
                });
            }
            // Each found element is turned into its reference, which is what the usage processor
            // works on.
            return list.stream()
                       .map(PsiElement::getReference)
                       .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
