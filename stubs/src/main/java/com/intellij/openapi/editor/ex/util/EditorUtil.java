/*
 * Stand-in for the IDE's EditorUtil: the editor of a text editor tab, where it is the editor's own kind.
 */
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;

public final class EditorUtil {
    private EditorUtil() {
    }

    public static EditorEx getEditorEx(FileEditor fileEditor) {
        if (fileEditor instanceof TextEditor && ((TextEditor) fileEditor).getEditor() instanceof EditorEx) {
            return (EditorEx) ((TextEditor) fileEditor).getEditor();
        }
        return null;
    }
}
