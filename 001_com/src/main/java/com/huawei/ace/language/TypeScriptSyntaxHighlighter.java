/*
 * Maps TypeScript tokens and parsed element types to editor color keys, extending the JavaScript
 * highlighter it inherits from. Lexer tokens are colored through a static token table, which falls
 * back to the parent's lookup and then to an empty array. Parser element types are colored through
 * a second static table, which is read by a static getter. Each key here is registered under an
 * ACE_TS_ external name, and most fall back to the matching parent key. Before returning a new
 * lexer adapter, the language name given to the constructor is recorded through CurrentLanguage,
 * and that order is kept on every call.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.CurrentLanguage;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.huawei.ace.lexer.JavaScriptLexerAdapter;
import com.intellij.lang.ASTNode;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Highlight text as TypeScript code
 *
 */
public class TypeScriptSyntaxHighlighter extends JsSyntaxHighlighter {
    /**
     * The TypeScript-only keys are created without a fallback key, so they show default text
     * unless a color scheme defines their ACE_TS_ names.
     */
    public static final TextAttributesKey TS_TYPE_PARAMETER =
            TextAttributesKey.createTextAttributesKey("ACE_TS_TYPE_PARAMETER");
    public static final TextAttributesKey TS_INTERFACE =
            TextAttributesKey.createTextAttributesKey("ACE_TS_INTERFACE");
    public static final TextAttributesKey TS_TYPE_ALIAS =
            TextAttributesKey.createTextAttributesKey("ACE_TS_TYPE_ALIAS");
    public static final TextAttributesKey TS_MODULE_NAME =
            TextAttributesKey.createTextAttributesKey("ACE_TS_MODULE_NAME");
    public static final TextAttributesKey TS_PRIMITIVE_TYPES =
            TextAttributesKey.createTextAttributesKey("ACE_TS_PRIMITIVE_TYPES");
    public static final TextAttributesKey TS_DECORATOR =
            TextAttributesKey.createTextAttributesKey("ACE_TS_DECORATOR");

    /**
     * Each key from here on takes the same-named parent key as its fallback. A scheme that leaves
     * an ACE_TS_ name unset shows the JavaScript color, and setting that name changes TypeScript
     * alone.
     */
    public static final TextAttributesKey BRACES
            = TextAttributesKey.createTextAttributesKey("ACE_TS_BRACES", JsSyntaxHighlighter.BRACES);
    public static final TextAttributesKey CLASS
            = TextAttributesKey.createTextAttributesKey("ACE_TS_CLASS", JsSyntaxHighlighter.CLASS);
    public static final TextAttributesKey NEW_CLASS
            = TextAttributesKey.createTextAttributesKey("ACE_TS_NEW_CLASS", JsSyntaxHighlighter.NEW_CLASS);
    public static final TextAttributesKey BRACKETS
            = TextAttributesKey.createTextAttributesKey("ACE_TS_BRACKETS", JsSyntaxHighlighter.BRACKETS);
    public static final TextAttributesKey NUMBER
            = TextAttributesKey.createTextAttributesKey("ACE_TS_NUMBER", JsSyntaxHighlighter.NUMBER);
    public static final TextAttributesKey COMMENT
            = TextAttributesKey.createTextAttributesKey("ACE_TS_COMMENT", JsSyntaxHighlighter.COMMENT);
    public static final TextAttributesKey FUNCTION_NAME
            = TextAttributesKey.createTextAttributesKey("ACE_TS_FUNCTION", JsSyntaxHighlighter.FUNCTION_NAME);
    public static final TextAttributesKey OPERATION
            = TextAttributesKey.createTextAttributesKey("ACE_TS_OPERATION", JsSyntaxHighlighter.OPERATION);
    public static final TextAttributesKey KEYWORDS
            = TextAttributesKey.createTextAttributesKey("ACE_TS_KEYWORDS", JsSyntaxHighlighter.KEYWORDS);
    public static final TextAttributesKey VARIABLE
            = TextAttributesKey.createTextAttributesKey("ACE_TS_VARIABLE", JsSyntaxHighlighter.VARIABLE);
    public static final TextAttributesKey ARROW_FUNCTION =
            TextAttributesKey.createTextAttributesKey("ACE_TS_ARROW_FUNCTION", JsSyntaxHighlighter.ARROW_FUNCTION);
    public static final TextAttributesKey PARENTHESIS =
            TextAttributesKey.createTextAttributesKey("ACE_TS_PARENTHESIS", JsSyntaxHighlighter.PARENTHESIS);
    public static final TextAttributesKey DOT =
            TextAttributesKey.createTextAttributesKey("ACE_TS_DOT", JsSyntaxHighlighter.DOT);
    public static final TextAttributesKey BAD_CHARACTER =
            TextAttributesKey.createTextAttributesKey("ACE_TS_BAD_CHAR", JsSyntaxHighlighter.BAD_CHARACTER);
    public static final TextAttributesKey COMMA =
            TextAttributesKey.createTextAttributesKey("ACE_TS_COMMA", JsSyntaxHighlighter.COMMA);
    public static final TextAttributesKey HEX_DIGIT =
            TextAttributesKey.createTextAttributesKey("ACE_TS_HEX_DIGIT", JsSyntaxHighlighter.HEX_DIGIT);
    public static final TextAttributesKey INJECTED_LANGUAGE_FRAGMENT =
            TextAttributesKey.createTextAttributesKey("ACE_TS_INJECTED_LANGUAGE_FRAGMENT",
                    JsSyntaxHighlighter.INJECTED_LANGUAGE_FRAGMENT);
    public static final TextAttributesKey OBJECT_KEY =
            TextAttributesKey.createTextAttributesKey("ACE_TS_OBJECT_KEY", JsSyntaxHighlighter.OBJECT_KEY);
    public static final TextAttributesKey REGULAR_EXPRESSION =
            TextAttributesKey.createTextAttributesKey("ACE_TS_REGULAR_EXPRESSION",
                    JsSyntaxHighlighter.REGULAR_EXPRESSION);
    public static final TextAttributesKey SEMICOLON =
            TextAttributesKey.createTextAttributesKey("ACE_TS_SEMICOLON", JsSyntaxHighlighter.SEMICOLON);
    public static final TextAttributesKey STRING =
            TextAttributesKey.createTextAttributesKey("ACE_TS_STRING", JsSyntaxHighlighter.STRING);
    public static final TextAttributesKey PARAMETER =
            TextAttributesKey.createTextAttributesKey("ACE_TS_PARAMETER", JsSyntaxHighlighter.PARAMETER);
    public static final TextAttributesKey ATTRIBUTE =
            TextAttributesKey.createTextAttributesKey("ACE_TS_ATTRIBUTE", JsSyntaxHighlighter.ATTRIBUTE);
    public static final TextAttributesKey LABEL =
            TextAttributesKey.createTextAttributesKey("ACE_TS_LABEL", JsSyntaxHighlighter.LABEL);

    /**
     * These keywords extend the parent's KEYWORDS_SET, and isTsKeyword tests both sets. Set.of
     * throws on a duplicate entry when the class loads, so each entry must appear once.
     */
    public static final Set<IElementType> TS_KEYWORDS_SET =
            Set.of(
                    JavaScriptTypes.ABSTRACT_KEYWORD,
                    JavaScriptTypes.KEYOF_KEYWORD,
                    JavaScriptTypes.TYPE_KEYWORD,
                    JavaScriptTypes.PUBLIC_KEYWORD,
                    JavaScriptTypes.PRIVATE_KEYWORD,
                    JavaScriptTypes.PROTECTED_KEYWORD,
                    JavaScriptTypes.INTERFACE_KEYWORD,
                    JavaScriptTypes.ENUM_KEYWORD,
                    JavaScriptTypes.INFER_KEYWORD,
                    JavaScriptTypes.NAMESPACE_KEYWORD,
                    JavaScriptTypes.DECLARE_KEYWORD,
                    JavaScriptTypes.CONSTRUCTOR_KEYWORD,
                    JavaScriptTypes.MODULE_KEYWORD,
                    JavaScriptTypes.IMPLEMENTS_KEYWORD,
                    JavaScriptTypes.REQUIRE_KEYWORD,
                    JavaScriptTypes.READONLY_KEYWORD,
                    JavaScriptTypes.UNIQUE_KEYWORD,
                    JavaScriptTypes.SYMBOL_KEYWORD,
                    JavaScriptTypes.ASSERT_KEYWORD,
                    JavaScriptTypes.IS_KEYWORD,
                    JavaScriptTypes.AWAITED_KEYWORD,
                    JavaScriptTypes.OVERRIDE_KEYWORD,
                    JavaScriptTypes.GLOBAL_KEYWORD
            );

    /**
     * This is the language name handed to CurrentLanguage each time a highlighting lexer is built.
     * The factory in this package passes "TypeScript".
     */
    private final String language;

    public TypeScriptSyntaxHighlighter(String language) {
        this.language = language;
    }

    /**
     * These one-element arrays are built once and returned by getTokenHighlights without copying.
     * Every caller therefore gets the same instance, and writing into one would change the color
     * for all later lookups.
     */
    private static final TextAttributesKey[] ARROW_FUNCTION_KEY = {ARROW_FUNCTION};
    private static final TextAttributesKey[] BRACES_KEY = {BRACES};
    private static final TextAttributesKey[] BRACKETS_KEY = {BRACKETS};
    private static final TextAttributesKey[] OPERATION_KEY = {OPERATION};
    private static final TextAttributesKey[] NUMBER_KEY = {NUMBER};
    private static final TextAttributesKey[] PARENTHESIS_KEY = {PARENTHESIS};
    private static final TextAttributesKey[] DOT_KEY = {DOT};
    private static final TextAttributesKey[] COMMENT_KEYS = {COMMENT};
    private static final TextAttributesKey[] BAD_CHAR_KEYS = {BAD_CHARACTER};
    private static final TextAttributesKey[] COMMA_KEY = {COMMA};
    private static final TextAttributesKey[] HEX_DIGIT_KEYS = {HEX_DIGIT};
    private static final TextAttributesKey[] ILF_KEY = {INJECTED_LANGUAGE_FRAGMENT};
    private static final TextAttributesKey[] OBJECT_KEY_KEY = {OBJECT_KEY};
    private static final TextAttributesKey[] REGULAR_EXPRESSION_KEY = {REGULAR_EXPRESSION};
    private static final TextAttributesKey[] SEMICOLON_KEY = {SEMICOLON};
    private static final TextAttributesKey[] STRING_KEY = {STRING};
    private static final TextAttributesKey[] AT_KEYWORD_KEY = {TS_DECORATOR};

    /**
     * This token table is consulted first by getTokenHighlights. It is filled only by the static
     * block below, during class initialization.
     */
    private static final Map<IElementType, TextAttributesKey[]> TS_TOKEN_MAP =
            new HashMap<>();

    static {
        TS_TOKEN_MAP.put(JavaScriptTypes.CLOSING_BRACE, BRACES_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.OPENING_BRACE, BRACES_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.CLOSING_BRACKET, BRACKETS_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.OPENING_BRACKET, BRACKETS_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.DOT, DOT_KEY);
        // HASH shares the dot color, so it looks the same as member access.
        TS_TOKEN_MAP.put(JavaScriptTypes.HASH, DOT_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.OPEN_PARENTHESIS, PARENTHESIS_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.CLOSE_PARENTHESIS, PARENTHESIS_KEY);

        // Every comment token type listed by the parser definition maps to the one comment key.
        for (IElementType type : JsParserDefinition.COMMENTS.getTypes()) {
            TS_TOKEN_MAP.put(type, COMMENT_KEYS);
        }

        TS_TOKEN_MAP.put(TokenType.BAD_CHARACTER, BAD_CHAR_KEYS);
        TS_TOKEN_MAP.put(JavaScriptTypes.COMMA, COMMA_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.DEC_LITERAL, NUMBER_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.BIN_INTEGER, NUMBER_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.OCT_INTEGER, NUMBER_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.BIG_INTEGER, NUMBER_KEY);
        // Hex integers use their own key, unlike the decimal, binary, octal and big-integer
        // literals above, which share NUMBER.
        TS_TOKEN_MAP.put(JavaScriptTypes.HEX_INTEGER, HEX_DIGIT_KEYS);
        // Template string characters are colored as an injected language fragment rather than as a
        // string.
        TS_TOKEN_MAP.put(JavaScriptTypes.TEMPLATE_CHAR, ILF_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.OBJECT_KEY_VALUE, OBJECT_KEY_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.REGEXP_LITERAL, REGULAR_EXPRESSION_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.SEMI_COLON, SEMICOLON_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.DSTRING, STRING_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.SSTRING, STRING_KEY);
        // The decorator sign maps straight to TS_DECORATOR, which has no JavaScript fallback.
        TS_TOKEN_MAP.put(JavaScriptTypes.AT_KEYWORD, AT_KEYWORD_KEY);
        TS_TOKEN_MAP.put(JavaScriptTypes.EQ_GT, ARROW_FUNCTION_KEY);

        // This loop runs last, and put replaces an earlier value. Any token in the inherited
        // OPERATIONS_ARRAY that was mapped above ends up with the operation color; for example, if
        // EQ_GT were in that array, its arrow key would be replaced.
        for (IElementType token : OPERATIONS_ARRAY) {
            TS_TOKEN_MAP.put(token, OPERATION_KEY);
        }
    }

    /**
     * This table maps parser element types, not tokens, to a single key each and is read only
     * through getTextAttributesKey. A type that is missing yields null.
     */
    private static final Map<IElementType, TextAttributesKey> TS_TEXT_ATTRIBUTES_KEY_MAP = new HashMap<>();

    static {
        // Class tokens, declarations and expressions share the class color. ENUM_DECLARATION below
        // is also given CLASS.
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.CLASS, CLASS);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.CLASS_DECLARATION, CLASS);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.CLASS_EXPRESSION, CLASS);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.NEW_EXPRESSION, NEW_CLASS);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.METHOD_SIGNATURE, FUNCTION_NAME);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.VARIABLE_DECLARATION, VARIABLE);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.PARAMETER, PARAMETER);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.MEMBER_EXPRESSION, ATTRIBUTE);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.ENUM_MEMBER, ATTRIBUTE);
        // OBJECT_KEY_VALUE also appears in the token table, as an array; this entry serves element
        // lookups.
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.OBJECT_KEY_VALUE, OBJECT_KEY);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.LABELLED_STATEMENT, LABEL);

        // The TypeScript declarations map to the ACE_TS_ keys. Index signatures, reference types,
        // tuple members and mapped type parameters all share TS_PRIMITIVE_TYPES.
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.MODULE_DECLARATION, TS_MODULE_NAME);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.INTERFACE_DECLARATION, TS_INTERFACE);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.GENERIC_TYPE_PARAMETER, TS_TYPE_PARAMETER);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.TYPE_ALIAS_DECLARATION, TS_TYPE_ALIAS);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.ENUM_DECLARATION, CLASS);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.DECORATOR, TS_DECORATOR);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.PROPERTY_SIGNATURE, VARIABLE);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.INDEX_SIGNATURE, TS_PRIMITIVE_TYPES);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.REFERENCE_TYPE, TS_PRIMITIVE_TYPES);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.TUPLE_MEMBER, TS_PRIMITIVE_TYPES);
        TS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.MAPPED_TYPE_PARAMETER, TS_PRIMITIVE_TYPES);
    }

    /**
     * The language is set before the adapter is constructed, so it is already in place when
     * construction runs. A fresh adapter is returned on each call rather than a shared one.
     */
    @Override
    @NotNull
    public Lexer getHighlightingLexer() {
        CurrentLanguage.setLanguage(language);
        return new JavaScriptLexerAdapter();
    }

    /**
     * The lookup runs in three steps: this class's table, then the parent for a type that is
     * missing or mapped to an empty array, then an empty array if the parent returns null. The
     * result is never null. For example, SEMI_COLON resolves here to SEMICOLON_KEY, while a token
     * absent from the table gets whatever the parent returns.
     */
    @Override
    @NotNull
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        TextAttributesKey[] key = TS_TOKEN_MAP.get(tokenType);
        if (key == null || key.length == 0) {
            key = super.getTokenHighlights(tokenType);
        }
        // The null check keeps the @NotNull contract even when the parent lookup has no entry.
        return key == null ? new TextAttributesKey[0] : key;
    }

    /**
     * This returns null for any element type not put in the second static block, so callers must
     * handle a missing key.
     */
    public static TextAttributesKey getTextAttributesKey(IElementType elementType) {
        return TS_TEXT_ATTRIBUTES_KEY_MAP.get(elementType);
    }

    /**
     * An element whose getNode() is null counts as not a keyword. Otherwise the result is true
     * when its element type is in either set; for example, ABSTRACT_KEYWORD passes through
     * TS_KEYWORDS_SET.
     */
    public static boolean isTsKeyword(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getNode()).map(ASTNode::getElementType)
                .filter(type -> JsSyntaxHighlighter.KEYWORDS_SET.contains(type)
                        || TS_KEYWORDS_SET.contains(type)).isPresent();
    }
}
