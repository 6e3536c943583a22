/*
 * Maps JavaScript lexer token types and parser element types to editor text attribute keys for
 * syntax colouring. Two static tables are filled once in static initializers: tokenMap holds an
 * array of keys per token type and is read by getTokenHighlights, while jsTextAttributesKeyMap
 * holds one key per element type and is read by the static getTextAttributesKey. KEYWORDS_SET
 * backs isJsKeyword, which tests the node type behind a PSI element. The class is abstract, so a
 * concrete subclass must supply the highlighting lexer that SyntaxHighlighterBase requires.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Rendering of js syntax content
 */
public abstract class JsSyntaxHighlighter extends SyntaxHighlighterBase {
    /**
     * Keys created from a name alone have no fallback, so their look comes only from colour scheme
     * entries stored under these exact names. Changing one of these strings detaches the key from
     * any colours already saved for it.
     */
    public static final TextAttributesKey
            BAD_CHARACTER = TextAttributesKey.createTextAttributesKey("ACE_JS_BAD_CHAR");
    /**
     * This key falls back to the editor's invalid-string-escape colour when the active scheme
     * defines nothing under its name.
     */
    public static final TextAttributesKey
            AMBIGUOUS_PRECEDENCE = TextAttributesKey.createTextAttributesKey(
            "JavaScript_AMBIGUOUS_PRECEDENCE",
            DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE);
    public static final TextAttributesKey
            COMMENT = TextAttributesKey.createTextAttributesKey("ACE_JS_COMMENT");
    public static final TextAttributesKey
            NUMBER = TextAttributesKey.createTextAttributesKey("ACE_JS_NUMBER");
    public static final TextAttributesKey
            HEX_DIGIT = TextAttributesKey.createTextAttributesKey("ACE_JS_HEX_DIGIT");
    public static final TextAttributesKey
            STRING = TextAttributesKey.createTextAttributesKey("ACE_JS_STRING");
    public static final TextAttributesKey
            KEYWORDS = TextAttributesKey.createTextAttributesKey("ACE_JS_KEYWORDS");
    public static final TextAttributesKey
            FUNCTION_NAME = TextAttributesKey.createTextAttributesKey("ACE_JS_FUNCTION_NAME");
    public static final TextAttributesKey
            SEMICOLON = TextAttributesKey.createTextAttributesKey("ACE_JS_SEMICOLON");
    public static final TextAttributesKey
            COMMA = TextAttributesKey.createTextAttributesKey("ACE_JS_COMMA");
    public static final TextAttributesKey
            ARROW_FUNCTION = TextAttributesKey.createTextAttributesKey("ACE_JS_ARROW_FUNCTION");
    public static final TextAttributesKey
            BRACES = TextAttributesKey.createTextAttributesKey("ACE_JS_BRACES");
    public static final TextAttributesKey
            BRACKETS = TextAttributesKey.createTextAttributesKey("ACE_JS_BRACKETS");
    public static final TextAttributesKey
            DOT = TextAttributesKey.createTextAttributesKey("ACE_JS_DOT");
    public static final TextAttributesKey
            PARENTHESIS = TextAttributesKey.createTextAttributesKey("ACE_JS_PARENTHESIS");
    public static final TextAttributesKey
            OPERATION = TextAttributesKey.createTextAttributesKey("ACE_JS_OPERATION");
    public static final TextAttributesKey
            REGULAR_EXPRESSION = TextAttributesKey.createTextAttributesKey("ACE_JS_REGULAR_EXPRESSION");
    public static final TextAttributesKey
            INJECTED_LANGUAGE_FRAGMENT = TextAttributesKey.createTextAttributesKey("ACE_JS_INJECTED_LANGUAGE_FRAGMENT");
    public static final TextAttributesKey
            CLASS = TextAttributesKey.createTextAttributesKey("ACE_JS_CLASS");
    public static final TextAttributesKey
            VARIABLE = TextAttributesKey.createTextAttributesKey("ACE_JS_VARIABLE");
    public static final TextAttributesKey
            PARAMETER = TextAttributesKey.createTextAttributesKey("ACE_JS_PARAMETER");
    public static final TextAttributesKey
            OBJECT_KEY = TextAttributesKey.createTextAttributesKey("ACE_JS_OBJECT_KEY");
    public static final TextAttributesKey
            ATTRIBUTE = TextAttributesKey.createTextAttributesKey("ACE_JS_ATTRIBUTE");
    public static final TextAttributesKey
            NEW_CLASS = TextAttributesKey.createTextAttributesKey("ACE_JS_NEW_CLASS");
    public static final TextAttributesKey
            LABEL = TextAttributesKey.createTextAttributesKey("ACE_JS_LABEL");

    /**
     * Set.of builds an immutable set and throws at class initialization if an element is listed
     * twice, so adding a type that is already present stops the class from loading. Keyword tokens
     * are not put into tokenMap, so getTokenHighlights returns no key for them; within this class
     * the set is only read by isJsKeyword.
     */
    public static final Set<IElementType> KEYWORDS_SET = Set.of(JavaScriptTypes.AS,
            JavaScriptTypes.ASYNC, JavaScriptTypes.AWAIT, JavaScriptTypes.BREAK, JavaScriptTypes.CASE, JavaScriptTypes.CATCH, JavaScriptTypes.CLASS, JavaScriptTypes.CONST,
            JavaScriptTypes.CONTINUE, JavaScriptTypes.DEBUGGER, JavaScriptTypes.DEFAULT, JavaScriptTypes.DO, JavaScriptTypes.DELETE, JavaScriptTypes.ELSE, JavaScriptTypes.EXPORT, JavaScriptTypes.EXTENDS,
            JavaScriptTypes.FALSE, JavaScriptTypes.FINALLY, JavaScriptTypes.FOR, JavaScriptTypes.FROM,JavaScriptTypes.FUNCTION, JavaScriptTypes.IF, JavaScriptTypes.IMPORT, JavaScriptTypes.IN,
            JavaScriptTypes.INSTANCEOF, JavaScriptTypes.LET, JavaScriptTypes.NEW, JavaScriptTypes.NULL, JavaScriptTypes.OF, JavaScriptTypes.RETURN, JavaScriptTypes.STATIC, JavaScriptTypes.SUPER,
            JavaScriptTypes.TARGET, JavaScriptTypes.SWITCH, JavaScriptTypes.THIS, JavaScriptTypes.THROW, JavaScriptTypes.TRUE, JavaScriptTypes.TRY, JavaScriptTypes.TYPEOF,
            JavaScriptTypes.UNDEFINED, JavaScriptTypes.VAR, JavaScriptTypes.VOID, JavaScriptTypes.WHILE, JavaScriptTypes.WITH, JavaScriptTypes.YIELD, JavaScriptTypes.GET,
            JavaScriptTypes.SET, JavaScriptTypes.CONSTRUCTOR_KEYWORD, JavaScriptTypes.REQUIRE_KEYWORD);

    /**
     * Every entry here is mapped to OPERATION_KEY by the last loop in the static block below, so
     * the order of entries has no effect. COLON is included, so colons are coloured as operators.
     */
    static final IElementType[] OPERATIONS_ARRAY = new IElementType[]{
            JavaScriptTypes.EQ_EQ_EQ, JavaScriptTypes.BANG_EQ_EQ, JavaScriptTypes.GREATER_GREATER_GREATER,
            JavaScriptTypes.LESS_LESS_ASSIGN, JavaScriptTypes.GREATER_GREATER_ASSIGN, JavaScriptTypes.STAR_STAR_ASSIGN,
            JavaScriptTypes.PIPE_PIPE_ASSIGN, JavaScriptTypes.AMP_AMP_ASSIGN, JavaScriptTypes.QMARK_QMARK_ASSIGN,
            JavaScriptTypes.DOT_DOT_DOT, JavaScriptTypes.PLUS_PLUS, JavaScriptTypes.MINUS_MINUS,
            JavaScriptTypes.STAR_STAR, JavaScriptTypes.PIPE_PIPE,
            JavaScriptTypes.AMP_AMP, JavaScriptTypes.QMARK_QMARK, JavaScriptTypes.QMARK_DOT,
            JavaScriptTypes.EQ_EQ, JavaScriptTypes.BANG_EQ, JavaScriptTypes.LESS_EQ, JavaScriptTypes.GREATER_EQ, JavaScriptTypes.LESS_LESS,
            JavaScriptTypes.GREATER_GREATER, JavaScriptTypes.STAR_ASSIGN, JavaScriptTypes.SLASH_ASSIGN,
            JavaScriptTypes.PERCENT_ASSIGN, JavaScriptTypes.PLUS_ASSIGN, JavaScriptTypes.MINUS_ASSIGN,
            JavaScriptTypes.AMP_ASSIGN, JavaScriptTypes.HAT_ASSIGN, JavaScriptTypes.PIPE_ASSIGN,
            JavaScriptTypes.LESS, JavaScriptTypes.GREATER, JavaScriptTypes.COLON,
            JavaScriptTypes.ASSIGN, JavaScriptTypes.PLUS, JavaScriptTypes.MINUS, JavaScriptTypes.TILDE, JavaScriptTypes.BANG, JavaScriptTypes.STAR, JavaScriptTypes.SLASH,
            JavaScriptTypes.PERCENT, JavaScriptTypes.QMARK, JavaScriptTypes.PIPE,
            JavaScriptTypes.HAT, JavaScriptTypes.AMP
    };

    /**
     * Shared zero-length result for unmapped tokens, since getTokenHighlights is declared NotNull
     * and must not return null.
     */
    private static final TextAttributesKey[] EMPTY_KEYS = new TextAttributesKey[0];

    /**
     * These one-element arrays are handed out as they are by getTokenHighlights, so each caller
     * gets the same instance; writing into a returned array would change the colouring of every
     * later lookup of that token.
     */
    private static final TextAttributesKey[] BAD_CHAR_KEYS = new TextAttributesKey[]{BAD_CHARACTER};
    private static final TextAttributesKey[] COMMENT_KEYS = new TextAttributesKey[]{COMMENT};
    private static final TextAttributesKey[] HEX_DIGIT_KEYS = new TextAttributesKey[]{HEX_DIGIT};
    private static final TextAttributesKey[] NUMBER_KEYS = new TextAttributesKey[]{NUMBER};
    private static final TextAttributesKey[] STRING_KEY = new TextAttributesKey[]{STRING};
    private static final TextAttributesKey[] FUNCTION_NAME_KEY = new TextAttributesKey[]{FUNCTION_NAME};
    private static final TextAttributesKey[] SEMICOLON_KEY = new TextAttributesKey[]{SEMICOLON};
    private static final TextAttributesKey[] COMMA_KEY = new TextAttributesKey[]{COMMA};
    private static final TextAttributesKey[] ARROW_FUNCTION_KEY = new TextAttributesKey[]{ARROW_FUNCTION};
    private static final TextAttributesKey[] BRACES_KEY = new TextAttributesKey[]{BRACES};
    private static final TextAttributesKey[] BRACKETS_KEY = new TextAttributesKey[]{BRACKETS};
    private static final TextAttributesKey[] DOT_KEY = new TextAttributesKey[]{DOT};
    private static final TextAttributesKey[] PARENTHESIS_KEY = new TextAttributesKey[]{PARENTHESIS};
    private static final TextAttributesKey[] OPERATION_KEY = new TextAttributesKey[]{OPERATION};
    private static final TextAttributesKey[] ILF_KEY = new TextAttributesKey[]{INJECTED_LANGUAGE_FRAGMENT};
    private static final TextAttributesKey[] REGULAR_EXPRESSION_KEY = new TextAttributesKey[]{REGULAR_EXPRESSION};

    /**
     * Written only in the static block that follows and read afterwards. A later put for the same
     * type replaces an earlier one, so the order of the puts below decides the winner when a type
     * is listed twice.
     */
    private static Map<IElementType, TextAttributesKey[]> tokenMap = new HashMap<>();

    static {
        tokenMap.put(JavaScriptTypes.COMMA, COMMA_KEY);
        tokenMap.put(JavaScriptTypes.SEMI_COLON, SEMICOLON_KEY);
        tokenMap.put(JavaScriptTypes.DSTRING, STRING_KEY);
        tokenMap.put(JavaScriptTypes.SSTRING, STRING_KEY);
        tokenMap.put(JavaScriptTypes.HEX_INTEGER, HEX_DIGIT_KEYS);
        tokenMap.put(JavaScriptTypes.BIG_INTEGER, NUMBER_KEYS);
        tokenMap.put(JavaScriptTypes.BIN_INTEGER, NUMBER_KEYS);
        tokenMap.put(JavaScriptTypes.OCT_INTEGER, NUMBER_KEYS);
        tokenMap.put(JavaScriptTypes.DEC_LITERAL, NUMBER_KEYS);
        // Every token type in the parser definition's comment set gets the comment key.
        for (IElementType comment : JsParserDefinition.COMMENTS.getTypes()) {
            tokenMap.put(comment, COMMENT_KEYS);
        }
        // If DOC_COMMENT_START is also in the comment set, this put simply stores the same key
        // again.
        tokenMap.put(JavaScriptTypes.DOC_COMMENT_START, COMMENT_KEYS);

        tokenMap.put(JavaScriptTypes.FUNCTION_DECLARATION, FUNCTION_NAME_KEY);
        tokenMap.put(TokenType.BAD_CHARACTER, BAD_CHAR_KEYS);

        // The arrow of an arrow function gets its own key rather than the operator key, because
        // EQ_GT is not in OPERATIONS_ARRAY.
        tokenMap.put(JavaScriptTypes.EQ_GT, ARROW_FUNCTION_KEY);
        tokenMap.put(JavaScriptTypes.OPENING_BRACE, BRACES_KEY);
        tokenMap.put(JavaScriptTypes.CLOSING_BRACE, BRACES_KEY);
        tokenMap.put(JavaScriptTypes.OPENING_BRACKET, BRACKETS_KEY);
        tokenMap.put(JavaScriptTypes.CLOSING_BRACKET, BRACKETS_KEY);
        tokenMap.put(JavaScriptTypes.DOT, DOT_KEY);
        // HASH shares the DOT key, so a # is coloured the same way as a member-access dot.
        tokenMap.put(JavaScriptTypes.HASH, DOT_KEY);
        tokenMap.put(JavaScriptTypes.OPEN_PARENTHESIS, PARENTHESIS_KEY);
        tokenMap.put(JavaScriptTypes.CLOSE_PARENTHESIS, PARENTHESIS_KEY);
        tokenMap.put(JavaScriptTypes.REGEXP_LITERAL, REGULAR_EXPRESSION_KEY);
        // The back quote of a template literal is coloured as a string, while the characters
        // inside the template use the injected-fragment key.
        tokenMap.put(JavaScriptTypes.BACK_QUOTE, STRING_KEY);
        tokenMap.put(JavaScriptTypes.TEMPLATE_CHAR, ILF_KEY);
        // The ${ that opens a template substitution is coloured like an ordinary brace.
        tokenMap.put(JavaScriptTypes.DOLLAR_OPENING_BRACE, BRACES_KEY);
        // This loop runs last, so if a token in OPERATIONS_ARRAY were also mapped above, the
        // operator key would replace the earlier mapping.
        for (IElementType token : OPERATIONS_ARRAY) {
            tokenMap.put(token, OPERATION_KEY);
        }
    }

    /**
     * Holds one key per type, mostly parser element types such as declarations and expressions,
     * plus the CLASS keyword token. Unlike tokenMap, it is only reachable through
     * getTextAttributesKey.
     */
    private static Map<IElementType, TextAttributesKey> jsTextAttributesKeyMap;

    static {
        jsTextAttributesKeyMap = new HashMap<>();
        jsTextAttributesKeyMap.put(JavaScriptTypes.CLASS, CLASS);
        jsTextAttributesKeyMap.put(JavaScriptTypes.CLASS_DECLARATION, CLASS);
        jsTextAttributesKeyMap.put(JavaScriptTypes.CLASS_EXPRESSION, CLASS);
        jsTextAttributesKeyMap.put(JavaScriptTypes.NEW_EXPRESSION, NEW_CLASS);
        jsTextAttributesKeyMap.put(JavaScriptTypes.METHOD_SIGNATURE, FUNCTION_NAME);
        jsTextAttributesKeyMap.put(JavaScriptTypes.VARIABLE_DECLARATION, VARIABLE);
        jsTextAttributesKeyMap.put(JavaScriptTypes.PARAMETER, PARAMETER);
        jsTextAttributesKeyMap.put(JavaScriptTypes.MEMBER_EXPRESSION, ATTRIBUTE);
        jsTextAttributesKeyMap.put(JavaScriptTypes.ENUM_MEMBER, ATTRIBUTE);
        jsTextAttributesKeyMap.put(JavaScriptTypes.OBJECT_KEY_VALUE, OBJECT_KEY);
        jsTextAttributesKeyMap.put(JavaScriptTypes.LABELLED_STATEMENT, LABEL);
    }

    /**
    * Get the highlight keys of a token type, empty when it has none
    */
    @Override
    @NotNull
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // A type with no entry, or a null type (HashMap allows a null key), yields null here and
        // then EMPTY_KEYS. For example, PLUS gives the single-element OPERATION_KEY array, while a
        // keyword such as LET gives EMPTY_KEYS.
        TextAttributesKey[] key = tokenMap.get(tokenType);
        return key == null ? EMPTY_KEYS : key;
    }

    /**
    * Get the highlight key of an element type, or null when it has none
    */
    public static TextAttributesKey getTextAttributesKey(IElementType elementType) {
        // Returns null for any type without an entry, so callers must check the result. For
        // example, VARIABLE_DECLARATION gives VARIABLE, while the LET token gives null.
        return jsTextAttributesKeyMap.get(elementType);
    }

    /**
    * Check whether the element is a js keyword
    */
    public static boolean isJsKeyword(@NotNull PsiElement element) {
        // A null AST node, or a node whose element type is null, leaves the Optional empty, so the
        // result is false and contains is never called with null; this matters because the
        // immutable set from Set.of throws on contains(null). A leaf of type LET gives true, and
        // an identifier leaf gives false.
        return Optional.ofNullable(element.getNode())
                .map(ASTNode::getElementType)
                .filter(KEYWORDS_SET::contains)
                .isPresent();
    }
}
