/*
 * Stand-in for the host's CaretState: a caret's position and its selection, as lines and columns (each may be null).
 */
package com.intellij.openapi.editor;

import org.jetbrains.annotations.Nullable;

public final class CaretState {
    private final LogicalPosition caretPosition;

    private final LogicalPosition selectionStart;

    private final LogicalPosition selectionEnd;

    public CaretState(@Nullable LogicalPosition position, @Nullable LogicalPosition start,
        @Nullable LogicalPosition end) {
        this.caretPosition = position;
        this.selectionStart = start;
        this.selectionEnd = end;
    }

    @Nullable
    public LogicalPosition getCaretPosition() {
        return caretPosition;
    }

    @Nullable
    public LogicalPosition getSelectionStart() {
        return selectionStart;
    }

    @Nullable
    public LogicalPosition getSelectionEnd() {
        return selectionEnd;
    }
}
