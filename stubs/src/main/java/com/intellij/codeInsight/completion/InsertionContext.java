/*
 * Stand-in for the host's InsertionContext: where a chosen completion item is being inserted (the editor, its file,
 * the range of the inserted text). No editor inserts items here; it is handed to LookupElement.handleInsert.
 */
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class InsertionContext {
    private final Editor editor;
    private final PsiFile file;
    private final int startOffset;
    private final int tailOffset;
    private boolean addCompletionChar = true;
    private Runnable laterRunnable;

    public InsertionContext(@NotNull Editor editor, @NotNull PsiFile file, int startOffset, int tailOffset) {
        this.editor = editor;
        this.file = file;
        this.startOffset = startOffset;
        this.tailOffset = tailOffset;
    }

    public @NotNull Editor getEditor() {
        return editor;
    }

    public @NotNull PsiFile getFile() {
        return file;
    }

    public @NotNull Project getProject() {
        return file.getProject();
    }

    public @NotNull Document getDocument() {
        return editor.getDocument();
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getTailOffset() {
        return tailOffset;
    }

    public void commitDocument() {
        PsiDocumentManager.getInstance(getProject()).commitDocument(getDocument());
    }

    /** Whether the character that chose the item is typed after it too. */
    public void setAddCompletionChar(boolean addCompletionChar) {
        this.addCompletionChar = addCompletionChar;
    }

    /** Something to run once the insertion is done. */
    public void setLaterRunnable(Runnable laterRunnable) {
        this.laterRunnable = laterRunnable;
    }
}
