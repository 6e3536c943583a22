/*
 * Stand-in for the host's editor edit helpers (absent from intellij-core): insert at the caret, move it.
 */
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public final class EditorModificationUtil {
    /** Whether the editor's document may be changed (it is writable). */
    public static boolean checkModificationAllowed(Editor editor) {
        return editor.getDocument().isWritable();
    }

    private EditorModificationUtil() {
    }

    /** Deletes the selected text, if any, and puts the caret where it was. */
    public static void deleteSelectedText(@NotNull Editor editor) {
        SelectionModel selection = editor.getSelectionModel();
        if (selection.hasSelection()) {
            int start = selection.getSelectionStart();
            editor.getDocument().deleteString(start, selection.getSelectionEnd());
            selection.removeSelection();
            editor.getCaretModel().moveToOffset(start);
        }
    }

    public static int insertStringAtCaret(@NotNull Editor editor, @NotNull String s) {
        return insertStringAtCaret(editor, s, false);
    }

    public static int insertStringAtCaret(@NotNull Editor editor, @NotNull String s, boolean toProcessOverwriteMode) {
        return insertStringAtCaret(editor, s, toProcessOverwriteMode, s.length());
    }

    /** Inserts at the caret (there is no overwrite mode here) and moves the caret by caretShift. */
    public static int insertStringAtCaret(@NotNull Editor editor, @NotNull String s, boolean toProcessOverwriteMode,
            int caretShift) {
        int offset = editor.getCaretModel().getOffset();
        editor.getDocument().insertString(offset, s);
        editor.getCaretModel().moveToOffset(offset + caretShift);
        return offset;
    }

    public static void moveCaretRelatively(@NotNull Editor editor, int caretShift) {
        CaretModel caretModel = editor.getCaretModel();
        caretModel.moveToOffset(caretModel.getOffset() + caretShift);
    }
}
