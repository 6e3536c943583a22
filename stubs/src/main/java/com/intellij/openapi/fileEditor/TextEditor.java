/*
 * Stand-in for the IDE's TextEditor: an editor tab that shows a text editor.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

public interface TextEditor extends FileEditor {
    @NotNull
    Editor getEditor();
}
