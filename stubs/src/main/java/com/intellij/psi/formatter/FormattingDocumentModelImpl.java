/*
 * Stand-in for the host's document model of a formatted file (absent from intellij-core): line look-ups on
 * the file's text.
 */
package com.intellij.psi.formatter;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class FormattingDocumentModelImpl implements FormattingDocumentModel {
    private final Document document;
    private final PsiFile file;

    public FormattingDocumentModelImpl(@NotNull Document document, PsiFile file) {
        this.document = document;
        this.file = file;
    }

    public static @NotNull FormattingDocumentModelImpl createOn(@NotNull PsiFile file) {
        Document document = null;
        try {
            document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
        } catch (RuntimeException e) {
            document = null;
        }
        if (document == null || !document.getText().equals(file.getText())) {
            document = new DocumentImpl(file.getText());
        }
        return new FormattingDocumentModelImpl(document, file);
    }

    @Override
    public int getLineNumber(int offset) {
        // An offset past the end is clamped to the text's length and so gives the last line;
        // IntelliJ's model logs an error for such an offset instead.
        return document.getLineNumber(Math.min(offset, document.getTextLength()));
    }

    @Override
    public int getLineStartOffset(int line) {
        return document.getLineStartOffset(line);
    }

    @Override
    public CharSequence getText(@NotNull TextRange textRange) {
        return textRange.subSequence(document.getCharsSequence());
    }

    @Override
    public int getTextLength() {
        return document.getTextLength();
    }

    @Override
    public @NotNull Document getDocument() {
        return document;
    }

    public PsiFile getFile() {
        return file;
    }
}
