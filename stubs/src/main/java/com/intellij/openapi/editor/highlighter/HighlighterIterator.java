/*
 * Stand-in for the IDE's HighlighterIterator: walks the tokens of an editor's highlighter.
 */
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.tree.IElementType;

public interface HighlighterIterator {
    int getStart();

    int getEnd();

    IElementType getTokenType();

    void advance();

    void retreat();

    boolean atEnd();

    Document getDocument();
}
