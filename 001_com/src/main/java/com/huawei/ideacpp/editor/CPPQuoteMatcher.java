package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.codeInsight.editorActions.SimpleTokenSetQuoteHandler;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Pairs single quotes, double quotes and raw-string quotes.
 */
public class CPPQuoteMatcher extends SimpleTokenSetQuoteHandler {
    private final TokenSet ALLOWED_STRING_TOKENS =
        TokenSet.create(CPPElementTypes.STRING_TEXT, CPPElementTypes.ESCAPE_SEQUENCE,
            CPPElementTypes.INVALID_ESCAPE_SEQUENCE);

    public CPPQuoteMatcher() {
        super(TokenSet.create(CPPElementTypes.SINGLE_QUOTE, CPPElementTypes.DOUBLE_QUOTE,
            CPPElementTypes.RSTRING_QUOTE));
    }

    /**
     * A quote closes a literal when the token just before it is string text or an escape sequence,
     * valid or not, or the same kind of quote (an empty literal). The iterator is moved back and
     * then forward again, so the caller sees it at the same position.
     */
    public boolean isClosingQuote(HighlighterIterator iterator, int offset) {
        if (iterator.getStart() == 0) {
            return false;
        }
        final IElementType quoteType = iterator.getTokenType();
        iterator.retreat();
        final IElementType tokenType = iterator.getTokenType();
        iterator.advance();
        return ALLOWED_STRING_TOKENS.contains(tokenType) || tokenType == quoteType;
    }

    @Override
    public boolean isOpeningQuote(HighlighterIterator iterator, int offset) {
        // Every quote that is not closing counts as opening.
        return !isClosingQuote(iterator, offset);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
