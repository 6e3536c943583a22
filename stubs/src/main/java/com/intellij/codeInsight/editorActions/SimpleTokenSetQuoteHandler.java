/*
 * Stand-in for the host's quote handler over a set of string token types (absent from intellij-core): a
 * quote opens at the start of such a token and closes at its last character.
 */
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Treats tokens of the given types as literals, opening at a token's start and closing at its last
 * character; a one-character token, or mismatched ends, counts as unclosed.
 */
public class SimpleTokenSetQuoteHandler implements QuoteHandler {
    protected final TokenSet myLiteralTokenSet;

    public SimpleTokenSetQuoteHandler(IElementType... literalTokens) {
        this(TokenSet.create(literalTokens));
    }

    public SimpleTokenSetQuoteHandler(TokenSet literalTokens) {
        myLiteralTokenSet = literalTokens;
    }

    @Override
    public boolean isClosingQuote(HighlighterIterator iterator, int offset) {
        return myLiteralTokenSet.contains(iterator.getTokenType()) && iterator.getEnd() - iterator.getStart() > 1
                && offset == iterator.getEnd() - 1;
    }

    @Override
    public boolean isOpeningQuote(HighlighterIterator iterator, int offset) {
        return myLiteralTokenSet.contains(iterator.getTokenType()) && offset == iterator.getStart();
    }

    @Override
    public boolean hasNonClosedLiteral(Editor editor, HighlighterIterator iterator, int offset) {
        if (!myLiteralTokenSet.contains(iterator.getTokenType())) {
            return false;
        }
        CharSequence text = editor.getDocument().getCharsSequence();
        int start = iterator.getStart();
        int end = iterator.getEnd();
        return end - start <= 1 || text.charAt(end - 1) != text.charAt(start);
    }

    @Override
    public boolean isInsideLiteral(HighlighterIterator iterator) {
        return myLiteralTokenSet.contains(iterator.getTokenType());
    }
}
