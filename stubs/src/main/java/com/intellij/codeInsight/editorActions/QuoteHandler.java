/*
 * Stand-in for the host's quote handling of a file type (quoteHandler; absent from intellij-core).
 */
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;

public interface QuoteHandler {
    boolean isClosingQuote(HighlighterIterator iterator, int offset);

    boolean isOpeningQuote(HighlighterIterator iterator, int offset);

    boolean hasNonClosedLiteral(Editor editor, HighlighterIterator iterator, int offset);

    boolean isInsideLiteral(HighlighterIterator iterator);
}
