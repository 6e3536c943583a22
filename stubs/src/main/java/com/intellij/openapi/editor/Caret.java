/*
 * Stand-in for the IDE's Caret: one caret of an editor.
 */
package com.intellij.openapi.editor;

public interface Caret {
    Editor getEditor();

    int getOffset();

    void moveToOffset(int offset);

    void selectLineAtCaret();
}
