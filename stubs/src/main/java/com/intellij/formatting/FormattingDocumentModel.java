/*
 * Stand-in for the host's formatter view of a document (absent from intellij-core).
 */
package com.intellij.formatting;

import com.intellij.openapi.editor.Document;

import org.jetbrains.annotations.NotNull;

public interface FormattingDocumentModel {
    int getLineNumber(int offset);

    int getLineStartOffset(int line);

    CharSequence getText(@NotNull com.intellij.openapi.util.TextRange textRange);

    int getTextLength();

    @NotNull Document getDocument();
}
