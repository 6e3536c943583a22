// Stand-in for the host's highlighter of an editor by a syntax highlighter's lexer (with layers for embedded
// languages; none here). It lexes the document of the editor it is set on.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public class LayeredLexerEditorHighlighter extends EditorHighlighter {
    private final SyntaxHighlighter highlighter;

    public LayeredLexerEditorHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
        super(highlighter.getHighlightingLexer(), null);
        this.highlighter = highlighter;
    }

    /** The highlighter on a document (that of the editor it is set on). */
    public EditorHighlighter forDocument(Document document) {
        return new EditorHighlighter(highlighter.getHighlightingLexer(), document);
    }
}
