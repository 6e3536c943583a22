/*
 * Stand-in for the IDE's Editor: a text editor on a document. The host creates none here unless a job opens one;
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
}
