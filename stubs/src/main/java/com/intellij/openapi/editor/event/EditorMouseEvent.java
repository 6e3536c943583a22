/*
 * Stand-in for the IDE's editor mouse event: a pointer event in an editor, at an offset of its document. The
 * host's editors here get no pointer events unless a caller makes one.
 */
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

import java.util.EventObject;

public class EditorMouseEvent extends EventObject {
    private final int offset;

    public EditorMouseEvent(Editor editor, int offset) {
        super(editor);
        this.offset = offset;
    }

    public Editor getEditor() {
        return (Editor) getSource();
    }

    public int getOffset() {
        return offset;
    }
}
