/*
 * Stand-in for the IDE's caret event: the editor whose caret moved.
 */
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

import java.util.EventObject;

public class CaretEvent extends EventObject {
    public CaretEvent(Editor editor) {
        super(editor);
    }

    public Editor getEditor() {
        return (Editor) getSource();
    }
}
