/*
 * Stand-in for the IDE's CaretModel: the carets of an editor.
 */
package com.intellij.openapi.editor;

public interface CaretModel {
    int getOffset();

    void moveToOffset(int offset);

    Caret getCurrentCaret();

    Caret getPrimaryCaret();

    boolean removeCaret(Caret caret);

    VisualPosition getVisualPosition();

    /** The listener is told of each move of the caret to another offset. */
    void addCaretListener(com.intellij.openapi.editor.event.CaretListener listener);

    /** Moves the caret to the line and column, kept within the document and the line. */
    default void moveToLogicalPosition(LogicalPosition position) {
        Document document = getCurrentCaret().getEditor().getDocument();
        if (document.getLineCount() == 0) {
            moveToOffset(0);
            return;
        }
        int line = Math.min(position.line, document.getLineCount() - 1);
        int start = document.getLineStartOffset(line);
        moveToOffset(Math.min(start + position.column, document.getLineEndOffset(line)));
    }

    default LogicalPosition getLogicalPosition() {
        return getCurrentCaret().getLogicalPosition();
    }

    default int getVisualLineStart() {
        return getCurrentCaret().getVisualLineStart();
    }

    default int getVisualLineEnd() {
        return getCurrentCaret().getVisualLineEnd();
    }

    /** One caret here: it takes the first state's position and selection. */
    default void setCaretsAndSelections(java.util.List<CaretState> states) {
        if (states.isEmpty()) {
            return;
        }
        CaretState state = states.get(0);
        Editor editor = getCurrentCaret().getEditor();
        if (state.getCaretPosition() != null) {
            moveToLogicalPosition(state.getCaretPosition());
        }
        if (state.getSelectionStart() != null && state.getSelectionEnd() != null) {
            editor.getSelectionModel().setSelection(editor.logicalPositionToOffset(state.getSelectionStart()),
                editor.logicalPositionToOffset(state.getSelectionEnd()));
        }
    }
}
