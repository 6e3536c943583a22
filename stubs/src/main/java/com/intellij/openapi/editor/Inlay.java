/*
 * Stand-in for the IDE's Inlay: an element drawn inside an editor's text by its renderer.
 */
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;

public interface Inlay<T extends EditorCustomElementRenderer> extends Disposable {
    Editor getEditor();

    T getRenderer();

    int getOffset();

    void update();

    void repaint();
}
