/*
 * Stand-in for the IDE's Editor: a text editor on a document. The host creates none here unless a caller opens one;
 * the plug-in's handlers receive it and read its document, caret and selection.
 */
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
    Document getDocument();

    Project getProject();

    boolean isDisposed();

    /** No scrolling in the host stand-in: the request is accepted and nothing moves. */
    default ScrollingModel getScrollingModel() {
        return scrollType -> { };
    }

    CaretModel getCaretModel();

    int visualPositionToOffset(VisualPosition position);

    SelectionModel getSelectionModel();

    JComponent getComponent();

    JComponent getContentComponent();

    /** The tokens of this editor's document, lexed by the syntax highlighter of its file's type. */
    default EditorHighlighter getHighlighter() {
        VirtualFile file = FileDocumentManager.getInstance().getFile(getDocument());
        SyntaxHighlighter highlighter = file == null ? null
            : SyntaxHighlighterFactory.getSyntaxHighlighter(file.getFileType(), getProject(), file);
        return highlighter == null ? null : new EditorHighlighter(highlighter.getHighlightingLexer(), getDocument());
    }

    /** The area left of the text: an empty component here. */
    default EditorGutter getGutter() {
        return new com.intellij.openapi.editor.ex.EditorGutterComponentEx();
    }

    default EditorSettings getSettings() {
        return new EditorSettings() {
        };
    }

    /** The inlays of the editor; the stand-in's editors have none. */
    default InlayModel getInlayModel() {
        return null;
    }

    default int getAscent() {
        return getComponent() == null ? 0 : getComponent().getFontMetrics(getColorsScheme().getFont(
            com.intellij.openapi.editor.colors.EditorFontType.PLAIN)).getAscent();
    }

    default com.intellij.openapi.editor.colors.EditorColorsScheme getColorsScheme() {
        return new com.intellij.openapi.editor.colors.EditorColorsScheme() {
        };
    }

    /** The highlighters drawn over this editor, kept with the editor. */
    default com.intellij.openapi.editor.markup.MarkupModel getMarkupModel() {
        com.intellij.openapi.editor.markup.MarkupModel model = getUserData(MARKUP_MODEL);
        if (model == null) {
            model = new com.intellij.openapi.editor.markup.MarkupModel();
            putUserData(MARKUP_MODEL, model);
        }
        return model;
    }

    /** The fold regions of this editor, kept with the editor (none unless added). */
    default FoldingModel getFoldingModel() {
        FoldingModel model = getUserData(FOLDING_MODEL);
        if (model == null) {
            model = new FoldingModel();
            putUserData(FOLDING_MODEL, model);
        }
        return model;
    }

    /** No pointer here: mouse listeners are accepted and never called. */
    default void addEditorMouseListener(com.intellij.openapi.editor.event.EditorMouseListener listener) {
    }

    default void removeEditorMouseListener(com.intellij.openapi.editor.event.EditorMouseListener listener) {
    }

    /** The line and column of an offset in the document. */
    default LogicalPosition offsetToLogicalPosition(int offset) {
        int line = getDocument().getLineNumber(offset);
        return new LogicalPosition(line, offset - getDocument().getLineStartOffset(line));
    }

    /** The point of a line and column: lines are 16 pixels high and characters 7 wide (no font here). */
    default java.awt.Point logicalPositionToXY(LogicalPosition position) {
        return new java.awt.Point(position.column * 7, position.line * 16);
    }

    /** The offset of a line and column, kept within the document and the line. */
    default int logicalPositionToOffset(LogicalPosition position) {
        if (getDocument().getLineCount() == 0) {
            return 0;
        }
        int line = Math.min(position.line, getDocument().getLineCount() - 1);
        return Math.min(getDocument().getLineStartOffset(line) + position.column, getDocument().getLineEndOffset(line));
    }

    /** The line and column of an offset (no folding or soft wraps here). */
    default VisualPosition offsetToVisualPosition(int offset) {
        int line = getDocument().getLineNumber(offset);
        return new VisualPosition(line, offset - getDocument().getLineStartOffset(line));
    }

    /** The point of a position, one line height and one space wide a step, as a plain text view draws it. */
    default java.awt.Point visualPositionToXY(VisualPosition position) {
        java.awt.FontMetrics metrics = getContentComponent().getFontMetrics(getContentComponent().getFont());
        return new java.awt.Point(position.column * metrics.charWidth(' '), position.line * metrics.getHeight());
    }

    com.intellij.openapi.util.Key<com.intellij.openapi.editor.markup.MarkupModel> MARKUP_MODEL =
        com.intellij.openapi.util.Key.create("stand-in.markup.model");

    com.intellij.openapi.util.Key<FoldingModel> FOLDING_MODEL = com.intellij.openapi.util.Key.create("stand-in.folding.model");
}
