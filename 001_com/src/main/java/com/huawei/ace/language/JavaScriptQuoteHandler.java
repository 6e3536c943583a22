package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.intellij.codeInsight.editorActions.JavaLikeQuoteHandler;
import com.intellij.codeInsight.editorActions.SimpleTokenSetQuoteHandler;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * Quote handler for JavaScript.
 *
 */
public class JavaScriptQuoteHandler extends SimpleTokenSetQuoteHandler implements JavaLikeQuoteHandler {
    /**
     * Token types accepted by isAppropriateElementTypeForLiteral: comments, whitespace, semicolon,
     * comma, closing brackets of all kinds, and string literals.
     */
    private static final TokenSet TYPES = TokenSet.orSet(JsParserDefinition.COMMENTS,
        TokenSet.create(TokenType.WHITE_SPACE,
        JavaScriptTypes.SEMI_COLON,
        JavaScriptTypes.COMMA,
        JavaScriptTypes.CLOSE_PARENTHESIS,
        JavaScriptTypes.CLOSING_BRACKET,
        JavaScriptTypes.CLOSING_BRACE,
        JavaScriptTypes.STRING_LITERAL));
    private static final TokenSet CONCATENABLE_STRINGS =
        TokenSet.create(JavaScriptTypes.STRING_LITERAL);

    public JavaScriptQuoteHandler() {
        // The super constructor stores these types as myLiteralTokenSet, which getStringTokenTypes
        // returns. Back quotes, template literals and bad characters are included with both quote
        // styles.
        super(JavaScriptTypes.SSTRING, JavaScriptTypes.DSTRING,
            JavaScriptTypes.STRING_LITERAL, JavaScriptTypes.BACK_QUOTE,
            JavaScriptTypes.TEMPLATE_LITERAL, TokenType.BAD_CHARACTER);
    }

    /**
     * get Concatenatable String TokenTypes
     * @return TokenSet
     */
    @NotNull
    @Override
    public TokenSet getConcatenatableStringTokenTypes() {
        return CONCATENABLE_STRINGS;
    }

    /**
     * Split literals are joined with the plus operator.
     */
    @Override
    public String getStringConcatenationOperatorRepresentation() {
        return "+";
    }

    /**
     * get String TokenTypes
     * @return TokenSet
     */
    @Override
    public TokenSet getStringTokenTypes() {
        return myLiteralTokenSet;
    }

    /**
     * is Appropriate ElementType For Literal
     * @param tokenType type
     * @return boolean
     */
    @Override
    public boolean isAppropriateElementTypeForLiteral(@NotNull IElementType tokenType) {
        return TYPES.contains(tokenType);
    }

    /**
     * is Closing Quote
     * @param iterator iterator
     * @param offset offset
     * @return boolean
     */
    @Override
    public boolean isClosingQuote(final HighlighterIterator iterator, final int offset) {
        // The iterator is advanced to peek at the next token and then retreated, so the caller's
        // position is unchanged.
        if (iterator.getTokenType() == JavaScriptTypes.BACK_QUOTE && !iterator.atEnd()) {
            // a back quote is closing unless another back quote follows it
            iterator.advance();
            final boolean isClosed = iterator.atEnd() || (iterator.getTokenType() != JavaScriptTypes.BACK_QUOTE);
            iterator.retreat();
            return isClosed;
        }
        return super.isClosingQuote(iterator, offset);
    }

    /**
     * need Parentheses Around Concatenation
     * @param element element
     * @return boolean
     */
    @Override
    public boolean needParenthesesAroundConcatenation(final PsiElement element) {
        // Concatenations are never wrapped in parentheses, whatever the surrounding element.
        return false;
    }
}
