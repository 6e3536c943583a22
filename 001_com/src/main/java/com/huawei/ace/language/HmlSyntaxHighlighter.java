/*
 * Maps each HML token type produced by HmlLexerAdapter to the text attribute keys the editor
 * paints it with. The keys are created once as static constants and wrapped in one-element arrays.
 * A static initializer stores these arrays in tokenMap, and getTokenHighlights only looks token
 * types up in that map. The highlighting lexer is the same adapter class the parser definition
 * uses, so the token types it emits are the ones tokenMap is keyed on.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.lexer.HmlLexerAdapter;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HmlSyntaxHighlighter extends SyntaxHighlighterBase {
    /**
     * Created with the platform's default identifier color as a fallback, so it shows that color
     * unless a scheme sets HML_IDENTIFIER.
     */
    public static final TextAttributesKey IDENTIFIER = TextAttributesKey
            .createTextAttributesKey("HML_IDENTIFIER", DefaultLanguageHighlighterColors.IDENTIFIER);

    /**
     * The keys below have no fallback key, so their look comes only from what a color scheme
     * assigns to each name.
     */
    public static final TextAttributesKey JS_IDENTIFIER = TextAttributesKey.createTextAttributesKey(
            "ACE_HML_JS_IDENTIFIER");
    public static final TextAttributesKey JS_STRING = TextAttributesKey.createTextAttributesKey(
            "ACE_HML_JS_STRING");

    public static final TextAttributesKey TEXT = TextAttributesKey.createTextAttributesKey(
            "ACE_HML_TEXT");
    public static final TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey(
            "ACE_HML_STRING");
    public static final TextAttributesKey COMMENT = TextAttributesKey.createTextAttributesKey(
            "ACE_HML_COMMENT");
    /**
     * Registered under the same name as COMMENT, so a scheme setting for that name colors markup
     * and CSS comments alike.
     */
    public static final TextAttributesKey CSS_COMMENT = TextAttributesKey.createTextAttributesKey(
            "ACE_HML_COMMENT");
    public static final TextAttributesKey EVENT = TextAttributesKey.createTextAttributesKey(
            "ACE_HML_EVENT");
    public static final TextAttributesKey DOCTYPE = TextAttributesKey.createTextAttributesKey(
            "ACE_HML_DOCTYPE");

    static final TextAttributesKey BRACES = TextAttributesKey.createTextAttributesKey("ACE_HML_BRACES");
    static final TextAttributesKey PARENTHESIS = TextAttributesKey.createTextAttributesKey("ACE_HML_PARENTHESIS");
    static final TextAttributesKey DOT_SIGN = TextAttributesKey.createTextAttributesKey("ACE_HML_DOT_SIGN");
    static final TextAttributesKey EQUAL_SIGN = TextAttributesKey.createTextAttributesKey("ACE_HML_EQUAL_SIGN");
    static final TextAttributesKey TAG_SIGN = TextAttributesKey.createTextAttributesKey("ACE_HML_TAG_SIGN");
    static final TextAttributesKey TAG_NAME = TextAttributesKey.createTextAttributesKey("ACE_HML_TAG_NAME");
    static final TextAttributesKey ATTRIBUTE = TextAttributesKey.createTextAttributesKey("ACE_HML_ATTRIBUTE");
    static final TextAttributesKey HEAD_TYPE = TextAttributesKey.createTextAttributesKey("ACE_HML_HEAD_TYPE");

    /**
     * Returned for any token type missing from tokenMap, which means the token gets no
     * highlighting.
     */
    private static final TextAttributesKey[] EMPTY_KEYS = new TextAttributesKey[0];
    /**
     * Each one-element array is built once and shared by every lookup, so getTokenHighlights
     * allocates nothing and callers receive the same array instance each time.
     */
    private static final TextAttributesKey[] TEXT_KEYS = new TextAttributesKey[] { TEXT };
    private static final TextAttributesKey[] STRING_KEYS = new TextAttributesKey[] { STRING };
    private static final TextAttributesKey[] COMMENT_KEYS = new TextAttributesKey[] { COMMENT };
    private static final TextAttributesKey[] CSS_COMMENT_KEYS = new TextAttributesKey[] { CSS_COMMENT };

    private static final TextAttributesKey[] EVENT_KEYS = new TextAttributesKey[] { EVENT };
    private static final TextAttributesKey[] DOCTYPE_KEYS = new TextAttributesKey[] { DOCTYPE };
    private static final TextAttributesKey[] JS_IDENTIFIER_KEYS = new TextAttributesKey[] { JS_IDENTIFIER };
    private static final TextAttributesKey[] JS_STRING_KEYS = new TextAttributesKey[] { JS_STRING };

    private static final TextAttributesKey[] BRACES_KEYS = new TextAttributesKey[] { BRACES };
    private static final TextAttributesKey[] DOT_SIGN_KEYS = new TextAttributesKey[] { DOT_SIGN };
    private static final TextAttributesKey[] EQUAL_SIGN_KEYS = new TextAttributesKey[] { EQUAL_SIGN };
    private static final TextAttributesKey[] TAG_SIGN_KEYS = new TextAttributesKey[] { TAG_SIGN };

    /**
     * Filled only in the static initializer below and only read afterwards; a second put for the
     * same token type would replace the earlier keys.
     */
    private static Map<IElementType, TextAttributesKey[]> tokenMap = new HashMap<>();

    static {
        tokenMap.put(HmlTypes.TOKEN, TEXT_KEYS);

        // Both quote characters and the fragments between them share STRING_KEYS, so a whole
        // quoted value is colored as one string.
        tokenMap.put(HmlTypes.DQUOTE, STRING_KEYS);
        tokenMap.put(HmlTypes.DSTRING_FRAGMENT, STRING_KEYS);
        tokenMap.put(HmlTypes.SQUOTE, STRING_KEYS);
        tokenMap.put(HmlTypes.SSTRING_FRAGMENT, STRING_KEYS);

        tokenMap.put(HmlTypes.COMMENT, COMMENT_KEYS);
        tokenMap.put(HmlTypes.CSS_COMMENT, CSS_COMMENT_KEYS);
        tokenMap.put(HmlTypes.EVENT_REGISTER, EVENT_KEYS);
        tokenMap.put(HmlTypes.EVENT_REGISTER_ON, EVENT_KEYS);
        tokenMap.put(HmlTypes.EVENT_REGISTER_GRAB, EVENT_KEYS);
        tokenMap.put(HmlTypes.DOCTYPE, DOCTYPE_KEYS);
        tokenMap.put(HmlTypes.JS_IDENTIFIER, JS_IDENTIFIER_KEYS);
        tokenMap.put(HmlTypes.JS_SSTRING, JS_STRING_KEYS);
        tokenMap.put(HmlTypes.JS_DSTRING, JS_STRING_KEYS);

        // Expression delimiters get BRACES_KEYS. Parentheses, and the separators, numbers, percent
        // signs and hex colors further down, reuse STRING_KEYS rather than keys of their own.
        tokenMap.put(HmlTypes.OPENING_EXPR, BRACES_KEYS);
        tokenMap.put(HmlTypes.CLOSING_EXPR, BRACES_KEYS);
        tokenMap.put(HmlTypes.OPEN_PARENTHESIS, STRING_KEYS);
        tokenMap.put(HmlTypes.CLOSE_PARENTHESIS, STRING_KEYS);
        tokenMap.put(HmlTypes.DOT, DOT_SIGN_KEYS);
        tokenMap.put(HmlTypes.EQ, EQUAL_SIGN_KEYS);
        // All four tag delimiters, in opening and closing forms alike, share TAG_SIGN_KEYS.
        tokenMap.put(HmlTypes.LT, TAG_SIGN_KEYS);
        tokenMap.put(HmlTypes.GT, TAG_SIGN_KEYS);
        tokenMap.put(HmlTypes.LT_SLASH, TAG_SIGN_KEYS);
        tokenMap.put(HmlTypes.SLASH_GT, TAG_SIGN_KEYS);
        tokenMap.put(HmlTypes.SEMICOLON, STRING_KEYS);
        tokenMap.put(HmlTypes.COLON, STRING_KEYS);
        tokenMap.put(HmlTypes.COMMA, STRING_KEYS);
        tokenMap.put(HmlTypes.NUMBER, STRING_KEYS);
        tokenMap.put(HmlTypes.PERCENT, STRING_KEYS);
        tokenMap.put(HmlTypes.SSTRING, STRING_KEYS);
        tokenMap.put(HmlTypes.DSTRING, STRING_KEYS);
        tokenMap.put(HmlTypes.COLOR_HEX, STRING_KEYS);
        // Numeric literal tokens in decimal, binary, hex and octal form are painted with the JS
        // identifier key, not the string key that NUMBER gets above.
        tokenMap.put(HmlTypes.DEC_LITERAL, JS_IDENTIFIER_KEYS);
        tokenMap.put(HmlTypes.BIN_INTEGER, JS_IDENTIFIER_KEYS);
        tokenMap.put(HmlTypes.HEX_INTEGER, JS_IDENTIFIER_KEYS);
        tokenMap.put(HmlTypes.OCT_INTEGER, JS_IDENTIFIER_KEYS);
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // Each call returns a new adapter instance rather than a shared one.
        return new HmlLexerAdapter();
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // For example, HmlTypes.EQ yields EQUAL_SIGN_KEYS, while whitespace has no entry, yields
        // null here and so gets EMPTY_KEYS below.
        TextAttributesKey[] keys = tokenMap.get(tokenType);
        return keys == null ? EMPTY_KEYS : keys;
    }
}
