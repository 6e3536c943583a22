/*
 * Tells IntelliJ's quote typing whether a double or single quote token opens or closes a literal.
 * The decision rests only on whether the character right before the quote is '='. Checks for
 * unclosed literals are delegated to HmlPsiImplUtil.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.language.psi.impl.HmlPsiImplUtil;
import com.intellij.codeInsight.editorActions.QuoteHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;

public class HmlQuoteHandler implements QuoteHandler {
    @Override
    public boolean isClosingQuote(HighlighterIterator iterator, int offset) {
        if (iterator.getTokenType() == HmlTypes.DQUOTE || iterator.getTokenType() == HmlTypes.SQUOTE) {
            // In id="a", the first quote follows '=' and so is not closing, while the quote after
            // a follows 'a' and so is. A quote at offset 0 has no previous character and counts as
            // closing.
            int prev = iterator.getStart() - 1;
            if (prev >= 0) {
                String preChar = String.valueOf(iterator.getDocument().getCharsSequence().charAt(prev));
                if ("=".equals(preChar)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isOpeningQuote(HighlighterIterator iterator, int offset) {
        if (iterator.getTokenType() == HmlTypes.DQUOTE || iterator.getTokenType() == HmlTypes.SQUOTE) {
            int prev = iterator.getStart() - 1;
            if (prev >= 0) {
                // a quote right after '=' starts an attribute value
                String preChar = String.valueOf(iterator.getDocument().getCharsSequence().charAt(prev));
                return "=".equals(preChar);
            }
            // At the very start of the document the quote also counts as opening, so there it is
            // both opening and closing.
            return true;
        }
        return false;
    }

    @Override
    public boolean hasNonClosedLiteral(Editor editor, HighlighterIterator iterator, int offset) {
        return HmlPsiImplUtil.hasNonClosedLiteral(editor, iterator, offset);
    }

    @Override
    public boolean isInsideLiteral(HighlighterIterator iterator) {
        return false;
    }
}
