/*
 * Stand-in for the host's FileTypeEditorHighlighterProviders: the editor highlighter provider of a file type. The
 * one given here highlights with the file type's syntax highlighter over an empty document (a preview has none
 * of its own).
 */
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.impl.DocumentImpl;

public final class FileTypeEditorHighlighterProviders {
    public static final FileTypeEditorHighlighterProviders INSTANCE = new FileTypeEditorHighlighterProviders();

    private FileTypeEditorHighlighterProviders() {
    }

    public EditorHighlighterProvider forFileType(FileType fileType) {
        return (project, type, file, colors) -> {
            SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(type, project, file);
            return highlighter == null ? null : new EditorHighlighter(highlighter.getHighlightingLexer(),
                new DocumentImpl(""));
        };
    }
}
