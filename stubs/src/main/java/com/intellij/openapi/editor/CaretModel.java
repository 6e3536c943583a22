/*
 * Stand-in for the IDE's CaretModel: the carets of an editor.
 */
package com.intellij.openapi.editor;

public interface CaretModel {
    int getOffset();

    void moveToOffset(int offset);

    Caret getCurrentCaret();

    Caret getPrimaryCaret();

    boolean removeCaret(Caret caret);

    VisualPosition getVisualPosition();

    default LogicalPosition getLogicalPosition() {
        return getCurrentCaret().getLogicalPosition();
    }

    default int getVisualLineStart() {
        return getCurrentCaret().getVisualLineStart();
    }

    default int getVisualLineEnd() {
        return getCurrentCaret().getVisualLineEnd();
    }
}
