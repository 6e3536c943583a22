/*
 * Stand-in for the IDE's AsyncEditorLoader: text editors load in the background there; here an editor is whole once
 * made.
 */
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.editor.Editor;

public final class AsyncEditorLoader {
    private AsyncEditorLoader() {
    }

    public static boolean isEditorLoaded(Editor editor) {
        return true;
    }
}
