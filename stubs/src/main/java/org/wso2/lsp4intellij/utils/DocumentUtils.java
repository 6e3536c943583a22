/*
 * Replacement for the LSP client library's document helpers (no registry serves the library): offsets of a
 * document to the protocol's positions (zero-based line and character) and back; a position past a line's end
 * or the document's end is clamped to it.
 */
package org.wso2.lsp4intellij.utils;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;

import org.eclipse.lsp4j.Position;

public final class DocumentUtils {
    private DocumentUtils() {
    }

    public static Position offsetToLSPPos(Document document, int offset) {
        int clamped = Math.max(0, Math.min(offset, document.getTextLength()));
        int line = document.getLineNumber(clamped);
        return new Position(line, clamped - document.getLineStartOffset(line));
    }

    public static Position offsetToLSPPos(Editor editor, int offset) {
        return offsetToLSPPos(editor.getDocument(), offset);
    }

    public static Position logicalToLSPPos(LogicalPosition position, Editor editor) {
        return new Position(position.line, position.column);
    }

    public static int lspPosToOffset(Document document, Position position) {
        if (document.getLineCount() == 0) {
            return 0;
        }
        int line = Math.max(0, Math.min(position.getLine(), document.getLineCount() - 1));
        int start = document.getLineStartOffset(line);
        return Math.min(start + Math.max(0, position.getCharacter()), document.getLineEndOffset(line));
    }

    public static int lspPosToOffset(Editor editor, Position position) {
        return lspPosToOffset(editor.getDocument(), position);
    }

    /** The tab size of the editor's settings. */
    public static int getTabSize(Editor editor) {
        return editor.getSettings().getTabSize(editor.getProject());
    }

    /** Whether the editor indents with spaces: always here (the settings have no tab character). */
    public static boolean shouldUseSpaces(Editor editor) {
        return true;
    }
}
