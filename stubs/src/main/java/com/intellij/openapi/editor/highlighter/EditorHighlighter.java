/*
 * Stand-in for the IDE's EditorHighlighter: the tokens of an editor's document as its file's lexer gives them.
 * The token list is made again from the document's text when an iterator is asked for.
 */
package com.intellij.openapi.editor.highlighter;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class EditorHighlighter {
    private final Lexer lexer;

    private final Document document;

    public EditorHighlighter(Lexer lexer, Document document) {
        this.lexer = lexer;
        this.document = document;
    }

    /**
     * The IDE's highlighter keeps its tokens and relexes only the edited part as the document
     * changes, but an iterator here is a snapshot of the whole text and sees no later edit.
     */
    public HighlighterIterator createIterator(int startOffset) {
        List<int[]> ranges = new ArrayList<>();
        List<IElementType> types = new ArrayList<>();
        lexer.start(document.getCharsSequence());
        int index = -1;
        while (lexer.getTokenType() != null) {
            if (index < 0 && lexer.getTokenEnd() > startOffset) {
                index = types.size();
            }
            ranges.add(new int[] {lexer.getTokenStart(), lexer.getTokenEnd()});
            types.add(lexer.getTokenType());
            lexer.advance();
        }
        int first = index < 0 ? types.size() : index;
        return new HighlighterIterator() {
            private int current = first;

            @Override
            public int getStart() {
                return ranges.get(current)[0];
            }

            @Override
            public int getEnd() {
                return ranges.get(current)[1];
            }

            @Override
            public IElementType getTokenType() {
                return types.get(current);
            }

            @Override
            public void advance() {
                current++;
            }

            @Override
            public void retreat() {
                current--;
            }

            @Override
            public boolean atEnd() {
                return current < 0 || current >= types.size();
            }

            @Override
            public Document getDocument() {
                return document;
            }
        };
    }
}
