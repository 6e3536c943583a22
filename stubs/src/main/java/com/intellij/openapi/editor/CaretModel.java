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
}
