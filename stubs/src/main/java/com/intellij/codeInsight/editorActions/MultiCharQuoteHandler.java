/*
 * Stand-in for the host's quote handler with closing quotes of several characters (absent from intellij-core).
 */
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MultiCharQuoteHandler extends QuoteHandler {
    @Nullable CharSequence getClosingQuote(@NotNull HighlighterIterator iterator, int offset);

    default void insertClosingQuote(@NotNull Editor editor, int offset, PsiFile file, @NotNull CharSequence closingQuote) {
        editor.getDocument().insertString(offset, closingQuote);
    }
}
