/*
 * Handles quote typing in CSS. STRING and BAD_CHARACTER tokens count as quoted literals, and the
 * closing quote to insert is read from the document around the current token. After insertion, a
 * JSON editor helper is run for paired-brace comma handling. Detecting unclosed literals is left
 * to HmlPsiImplUtil.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.impl.HmlPsiImplUtil;
import com.intellij.codeInsight.editorActions.MultiCharQuoteHandler;
import com.intellij.codeInsight.editorActions.SimpleTokenSetQuoteHandler;
import com.intellij.json.editor.JsonTypedHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssQuoteHandler extends SimpleTokenSetQuoteHandler implements MultiCharQuoteHandler {
    public CssQuoteHandler() {
        super(CssTypes.STRING, TokenType.BAD_CHARACTER);
    }

    @Nullable
    @Override
    public CharSequence getClosingQuote(@NotNull HighlighterIterator iterator, int offset) {
        // startOffset is one character before the current token's start.
        int startOffset = iterator.getStart() - 1;
        if (startOffset >= 0) {
            // Example: with the token starting at 10, startOffset is 9. A caret at 10 gives a
            // difference of 1, so the character at 9 is used. A caret at 12 gives 3, so the
            // character at 10 is used.
            if (offset - startOffset != 1) {
                return String.valueOf(iterator.getDocument().getCharsSequence().charAt(startOffset + 1));
            }
            return String.valueOf(iterator.getDocument().getCharsSequence().charAt(startOffset));
        }
        else {
            // At the very start of the document, there is no preceding character, so a double
            // quote is used.
            return "\"";
        }
    }

    @Override
    public void insertClosingQuote(@NotNull Editor editor,
                                   int offset,
                                   PsiFile file,
                                   @NotNull CharSequence closingQuote) {
        editor.getDocument().insertString(offset, closingQuote);
        // Only the first character of closingQuote is passed on.
        JsonTypedHandler.processPairedBracesComma(closingQuote.charAt(0), editor, file);
    }

    @Override
    public boolean hasNonClosedLiteral(Editor editor, HighlighterIterator iterator, int offset) {
        return HmlPsiImplUtil.hasNonClosedLiteral(editor, iterator, offset);
    }

}
