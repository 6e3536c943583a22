/*
 * Stand-in for the IDE's ScrollToTheEndToolbarAction: keeps an editor's caret at the end of its text.
 */
package com.intellij.openapi.editor.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.editor.Editor;

public class ScrollToTheEndToolbarAction extends ToggleAction {
    private final Editor editor;

    public ScrollToTheEndToolbarAction(Editor editor) {
        super("Scroll to the End");
        this.editor = editor;
    }

    @Override
    public boolean isSelected(AnActionEvent event) {
        return editor != null && editor.getCaretModel().getOffset() == editor.getDocument().getTextLength();
    }

    @Override
    public void setSelected(AnActionEvent event, boolean state) {
        // Only the caret moves here; the IDE's action also scrolls the view to the end.
        if (state && editor != null) {
            editor.getCaretModel().moveToOffset(editor.getDocument().getTextLength());
        }
    }
}
