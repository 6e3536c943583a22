/*
 * A JSON-language text field that builds a multi-line editor with scrollbars, line numbers,
 * folding and a right margin, and can be made read-only through the isViewer flag. createEditor
 * applies these settings and then calls setupPromptEditor, which attaches a key-release listener
 * to the editor's content component. When a key is released, Enter inserts a newline at the caret
 * by rewriting the whole document inside a write action (skipped in viewer mode), and Up and Down
 * move the caret one logical line, keeping the column. Other keys are only logged.
 */
package com.huawei.deveco.projectmgmt.agc.dialog;

import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.ui.LanguageTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JsonEditor.
 *
 */
public class WiseFunctionJsonEditorFiled extends LanguageTextField {
    private static final Logger LOGGER = Logger.getInstance(WiseFunctionJsonEditorFiled.class);

    /**
     * new line
     */
    static final String NEW_LINE = "\n";

    // 序列化标识
    private static final long serialVersionUID = -5767076622814139479L;

    /**
     * Fixed at construction and read in two places: createEditor uses it to switch the editor to
     * viewer mode, and the key listener uses it to suppress Enter handling.
     */
    private final boolean isViewer;

    /**
     * constructor
     *
     * @param language language
     * @param project  project
     * @param value    value
     */
    public WiseFunctionJsonEditorFiled(Language language, @Nullable Project project,
        @NotNull String value) {
        // This three-argument form always creates an editable field.
        super(language, project, value);
        isViewer = false;
    }

    /**
     * constructor
     *
     * @param language language
     * @param project  project
     * @param value    value
     * @param isViewer isViewer
     */
    public WiseFunctionJsonEditorFiled(Language language, @Nullable Project project,
        @NotNull String value, boolean isViewer) {
        super(language, project, value);
        this.isViewer = isViewer;
    }

    /**
     * LanguageTextField calls this when it builds its editor, so any editor it recreates gets the
     * same settings and its own key listener.
     */
    @Override
    public EditorEx createEditor() {
        EditorEx editor = super.createEditor();
        editor.setHorizontalScrollbarVisible(true);
        editor.setVerticalScrollbarVisible(true);
        // Multi-line mode is required for the Enter, Up and Down handling below to have any
        // effect.
        editor.setOneLineMode(false);
        editor.setViewer(isViewer);
        EditorSettings settings = editor.getSettings();
        settings.setFoldingOutlineShown(true);
        settings.setAllowSingleLogicalLineFolding(true);
        settings.setLineNumbersShown(true);
        settings.setAutoCodeFoldingEnabled(true);
        settings.setRightMarginShown(true);
        setupPromptEditor(editor);

        return editor;
    }

    /**
     * 设置输入框
     *
     * @param editor 编辑器
     */
    public void setupPromptEditor(EditorEx editor) {
        EditorSettings settings = editor.getSettings();
        // With no extra lines below the last one, the scrollable area ends at the content.
        settings.setAdditionalLinesCount(0);

        // Each call adds another listener, so calling this twice on one editor would handle every
        // key twice.
        editor.getContentComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(@NotNull KeyEvent e) {
                int keyCode = e.getKeyCode();
                if (KeyEvent.VK_ENTER == keyCode) {
                    if (!isViewer) {
                        vkEnter(editor);
                    }
                } else if (KeyEvent.VK_UP == keyCode) {
                    vkUp(editor);
                } else if (KeyEvent.VK_DOWN == keyCode) {
                    vkDown(editor);
                } else {
                    LOGGER.info("key code is not need to add key listener");
                }
            }
        });
    }

    /**
     * vkEnter
     *
     * @param editor editor
     */
    private void vkEnter(EditorEx editor) {
        String text = editor.getDocument().getText();
        int offset = editor.getCaretModel().getOffset();
        // Example: for text "ab" with the caret at offset 1, the result is "a\nb" and the caret
        // then moves to offset 2.
        text = text.substring(0, offset) + NEW_LINE + text.substring(offset, text.length());
        String finalText = text;
        // Document changes must run in a write action, and setText replaces the entire content
        // rather than inserting at the caret.
        ApplicationManager.getApplication()
            .runWriteAction((Runnable) () -> editor.getDocument().setText(finalText));
        // One past the old offset puts the caret just after the inserted newline.
        editor.getCaretModel().moveToOffset(offset + 1);
    }

    /**
     * vkUp
     *
     * @param editor editor
     */
    private void vkUp(EditorEx editor) {
        LogicalPosition pos = editor.getCaretModel().getLogicalPosition();
        // On the first line the position is left unchanged, so the caret is re-placed where it
        // already is.
        if (pos.line > 0) {
            pos = new LogicalPosition(pos.line - 1, pos.column, pos.leansForward);
        }
        editor.getCaretModel().moveToLogicalPosition(pos);
    }

    /**
     * vkDown
     *
     * @param editor editor
     */
    private void vkDown(EditorEx editor) {
        LogicalPosition pos = editor.getCaretModel().getLogicalPosition();
        // Builds a position one line lower, keeping the same column and leaning.
        pos = new LogicalPosition(pos.line + 1, pos.column, pos.leansForward);
        editor.getCaretModel().moveToLogicalPosition(pos);
    }
}
