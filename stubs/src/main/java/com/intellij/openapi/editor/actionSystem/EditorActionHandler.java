/*
 * Stand-in for the host's EditorActionHandler: what an editor action (Enter, Backspace, ...) does in an editor.
 */
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditorActionHandler {
    public final void execute(@NotNull Editor editor, @Nullable Caret caret, DataContext dataContext) {
        doExecute(editor, caret, dataContext);
    }

    protected void doExecute(@NotNull Editor editor, @Nullable Caret caret, DataContext dataContext) {
    }
}
