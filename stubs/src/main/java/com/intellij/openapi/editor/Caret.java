/*
 * Stand-in for the IDE's Caret: one caret of an editor.
 */
package com.intellij.openapi.editor;

public interface Caret {
    Editor getEditor();

    int getOffset();

    void moveToOffset(int offset);

    void selectLineAtCaret();

    /** The caret's line and column in its editor's document. */
    default LogicalPosition getLogicalPosition() {
        Document document = getEditor().getDocument();
        int offset = Math.min(getOffset(), document.getTextLength());
        int line = document.getLineNumber(offset);
        return new LogicalPosition(line, offset - document.getLineStartOffset(line));
    }

    /** The offset where the caret's line starts (no soft wraps here: a visual line is a document line). */
    default int getVisualLineStart() {
        Document document = getEditor().getDocument();
        return document.getLineStartOffset(document.getLineNumber(Math.min(getOffset(), document.getTextLength())));
    }

    /** The offset just past the caret's line, its line break included. */
    default int getVisualLineEnd() {
        Document document = getEditor().getDocument();
        int line = document.getLineNumber(Math.min(getOffset(), document.getTextLength()));
        return line + 1 < document.getLineCount() ? document.getLineStartOffset(line + 1) : document.getTextLength();
    }
}
