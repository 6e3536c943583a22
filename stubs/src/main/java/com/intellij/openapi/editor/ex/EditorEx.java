/*
 * Stand-in for the host's EditorEx: the editor's own interface, with its highlighter and its data.
 */
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

public interface EditorEx extends Editor {
    /** The data of the editor: its project and itself. */
    default com.intellij.openapi.actionSystem.DataContext getDataContext() {
        return com.intellij.openapi.actionSystem.impl.SimpleDataContext.builder()
            .add(com.intellij.openapi.actionSystem.CommonDataKeys.PROJECT, getProject())
            .add(com.intellij.openapi.actionSystem.CommonDataKeys.EDITOR, this)
            .build();
    }

    MarkupModelEx getFilteredDocumentMarkupModel();

    /** The colours and highlighter an editor is drawn with; the stand-in's editors draw nothing, so only a viewer the
     * editor factory makes keeps them. */
    default void setColorsScheme(com.intellij.openapi.editor.colors.EditorColorsScheme scheme) {
    }

    default void setHighlighter(com.intellij.openapi.editor.highlighter.EditorHighlighter highlighter) {
    }

    /** How the editor's component is shown; the stand-in's editors have no scroll bars and take any text. */
    default void setHorizontalScrollbarVisible(boolean visible) {
    }

    default void setVerticalScrollbarVisible(boolean visible) {
    }

    default void setOneLineMode(boolean oneLineMode) {
    }

    default void setViewer(boolean isViewer) {
    }
}
