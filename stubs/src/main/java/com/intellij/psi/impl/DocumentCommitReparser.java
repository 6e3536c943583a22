/*
 * Stand-in for the host's document commit (the application's DocumentCommitProcessor; the core has none that works):
 * the PSI of a changed document is parsed again from the document's text, the files' trees take the differences, and
 * the commit is finished, so that the PSI is the document's again. Asked to commit later, it commits at once.
 */
package com.intellij.psi.impl;

import com.intellij.lang.FileASTNode;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public class DocumentCommitReparser implements DocumentCommitProcessor {
    @Override
    public void commitSynchronously(Document document, Project project, PsiFile psiFile) {
        CharSequence text = document.getImmutableCharSequence();
        List<BooleanRunnable> changes = new ArrayList<>();
        for (PsiFile file : psiFile.getViewProvider().getAllFiles()) {
            FileASTNode node = file.getNode();
            CharSequence before = node.getChars();
            DiffLog log = new BlockSupportImpl().reparseRange(file, node, new TextRange(0, before.length()), text,
                new EmptyProgressIndicator(), before);
            changes.add(() -> {
                log.doActualPsiChange(file);
                return true;
            });
        }
        ((PsiDocumentManagerBase) PsiDocumentManager.getInstance(project)).finishCommitInWriteAction(document, changes,
            List.of(), true);
    }

    @Override
    public void commitAsynchronously(Project project, PsiDocumentManagerBase documentManager, Document document,
        Object reason, ModalityState modality, FileViewProvider viewProvider) {
        documentManager.commitDocument(document);
    }
}
