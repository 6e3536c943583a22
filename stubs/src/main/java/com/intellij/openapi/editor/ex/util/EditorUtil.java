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

    /** The line at a height of the editor (lines are 16 pixels high, as the editor gives their points). */
    public static int yPositionToLogicalLine(com.intellij.openapi.editor.Editor editor, int y) {
        return Math.max(0, y / 16);
    }

    /** Runs the task (nothing is animated here). */
    public static void runWithAnimationDisabled(com.intellij.openapi.editor.Editor editor, Runnable task) {
        task.run();
    }

    /** Disposes the disposable when the editor is released (at once, where it already is). */
    public static void disposeWithEditor(com.intellij.openapi.editor.Editor editor, com.intellij.openapi.Disposable disposable) {
        if (editor.isDisposed()) {
            com.intellij.openapi.util.Disposer.dispose(disposable);
        } else if (editor instanceof com.intellij.openapi.editor.impl.EditorImpl) {
            com.intellij.openapi.util.Disposer.register(((com.intellij.openapi.editor.impl.EditorImpl) editor).getReleaseDisposable(), disposable);
        }
    }

    public static EditorEx getEditorEx(FileEditor fileEditor) {
        if (fileEditor instanceof TextEditor && ((TextEditor) fileEditor).getEditor() instanceof EditorEx) {
            return (EditorEx) ((TextEditor) fileEditor).getEditor();
        }
        return null;
    }
}
