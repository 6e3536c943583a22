// Stand-in for the host's highlighter of plain text: the whole text is one token, with no colours.
package com.intellij.openapi.fileTypes;

import com.intellij.lexer.EmptyLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;

public class PlainSyntaxHighlighter extends SyntaxHighlighterBase {
    @Override
    public Lexer getHighlightingLexer() {
        return new EmptyLexer();
    }

    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        return new TextAttributesKey[0];
    }
}
