/*
 * Maps lexer tokens and PSI element types of ETS sources to editor color keys, building on a
 * TypeScript highlighter superclass. Every ACE_ETS key except the struct and decorator keys is
 * created with a TypeScript key as its fallback, so a color scheme that leaves an ETS key
 * undefined shows the TypeScript look instead. Token colors come from ETS_TOKEN_MAP through
 * getTokenHighlights, which defers to the superclass for any token not in that map. Element-level
 * colors come from ETS_TEXT_ATTRIBUTES_KEY_MAP through the static getTextAttributesKey, which has
 * no fallback. Both maps are static, filled once by the two static blocks at class load and only
 * read afterwards.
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

public class EtsSyntaxHighlighter extends TypeScriptSyntaxHighlighter {

    /**
     *  struct struct
     */
    public static final TextAttributesKey ETS_STRUCT =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_STRUCT");

    /**
     *  decorator ts decorator
     */
    public static final TextAttributesKey ETS_DECORATOR =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_DECORATOR");

    /**
     * component name
     */
    public static final TextAttributesKey ETS_COMPONENT_NAME =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_COMPONENT_NAME", TypeScriptSyntaxHighlighter.CLASS);

    /**
     * Type parameters and constraints
     */
    public static final TextAttributesKey ETS_TYPE_PARAMETER =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_TYPE_PARAMETER", TS_TYPE_PARAMETER);

    /**
     * interface
     */
    public static final TextAttributesKey ETS_INTERFACE =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_INTERFACE", TS_INTERFACE);

    /**
     * type alias
     */
    public static final TextAttributesKey ETS_TYPE_ALIAS =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_TYPE_ALIAS", TS_TYPE_ALIAS);

    /**
     * module and namespace
     */
    public static final TextAttributesKey ETS_MODULE_NAME =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_MODULE_NAME", TS_MODULE_NAME);

    /**
     * Primitive types in type annotations
     */
    public static final TextAttributesKey ETS_PRIMITIVE_TYPES =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_PRIMITIVE_TYPES", TS_PRIMITIVE_TYPES);

    /**
     * {}
     */
    public static final TextAttributesKey BRACES =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_BRACES", TypeScriptSyntaxHighlighter.BRACES);

    /**
     * class
     */
    public static final TextAttributesKey CLASS =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_CLASS", TypeScriptSyntaxHighlighter.CLASS);

    /**
     * new xx
     */
    public static final TextAttributesKey NEW_CLASS =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_NEW_CLASS", TypeScriptSyntaxHighlighter.CLASS);

    /**
     * []
     */
    public static final TextAttributesKey BRACKETS =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_BRACKETS", TypeScriptSyntaxHighlighter.BRACKETS);

    /**
     * number
     */
    public static final TextAttributesKey NUMBER =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_NUMBER", TypeScriptSyntaxHighlighter.NUMBER);

    /**
     * comment
     */
    public static final TextAttributesKey COMMENT =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_COMMENT", TypeScriptSyntaxHighlighter.COMMENT);

    /**
     * function
     */
    public static final TextAttributesKey FUNCTION_NAME =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_FUNCTION", TypeScriptSyntaxHighlighter.FUNCTION_NAME);

    /**
     * operation
     */
    public static final TextAttributesKey OPERATION =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_OPERATION", TypeScriptSyntaxHighlighter.OPERATION);

    /**
     * keywords
     */
    public static final TextAttributesKey KEYWORDS =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_KEYWORDS", TypeScriptSyntaxHighlighter.KEYWORDS);

    /**
     * variables
     */
    public static final TextAttributesKey VARIABLE =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_VARIABLE", TypeScriptSyntaxHighlighter.VARIABLE);

    /**
     * arrow function
     */
    public static final TextAttributesKey ARROW_FUNCTION =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_ARROW_FUNCTION",
                    TypeScriptSyntaxHighlighter.ARROW_FUNCTION);

    /**
     * ()
     */
    public static final TextAttributesKey PARENTHESIS =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_PARENTHESIS", TypeScriptSyntaxHighlighter.PARENTHESIS);

    /**
     * .
     */
    public static final TextAttributesKey DOT =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_DOT", TypeScriptSyntaxHighlighter.DOT);

    /**
     * unknownCharacter
     */
    public static final TextAttributesKey BAD_CHARACTER =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_BAD_CHAR", TypeScriptSyntaxHighlighter.BAD_CHARACTER);

    /**
     * ,
     */
    public static final TextAttributesKey COMMA =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_COMMA", TypeScriptSyntaxHighlighter.COMMA);

    /**
     * hexadecimal number
     */
    public static final TextAttributesKey HEX_DIGIT =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_HEX_DIGIT", TypeScriptSyntaxHighlighter.HEX_DIGIT);

    /**
     * injected language fragment
     */
    public static final TextAttributesKey INJECTED_LANGUAGE_FRAGMENT =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_INJECTED_LANGUAGE_FRAGMENT",
                    TypeScriptSyntaxHighlighter.INJECTED_LANGUAGE_FRAGMENT);

    /**
     * Object Key
     */
    public static final TextAttributesKey OBJECT_KEY =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_OBJECT_KEY", TypeScriptSyntaxHighlighter.OBJECT_KEY);

    /**
     * regular expression
     */
    public static final TextAttributesKey REGULAR_EXPRESSION =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_REGULAR_EXPRESSION",
                    TypeScriptSyntaxHighlighter.REGULAR_EXPRESSION);

    /**
     * semicolon
     */
    public static final TextAttributesKey SEMICOLON =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_SEMICOLON", TypeScriptSyntaxHighlighter.SEMICOLON);

    /**
     * string
     */
    public static final TextAttributesKey STRING =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_STRING", TypeScriptSyntaxHighlighter.STRING);

    /**
     * Define parameters
     */
    public static final TextAttributesKey PARAMETER =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_PARAMETER", TypeScriptSyntaxHighlighter.PARAMETER);

    /**
     * Method calls, class attributes, ...
     */
    public static final TextAttributesKey ATTRIBUTE =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_ATTRIBUTE", TypeScriptSyntaxHighlighter.ATTRIBUTE);

    /**
     * Key for labelled statements, reached through ETS_TEXT_ATTRIBUTES_KEY_MAP rather than the
     * token map; it falls back to the TypeScript label color.
     */
    public static final TextAttributesKey LABEL =
            TextAttributesKey.createTextAttributesKey("ACE_ETS_LABEL", TypeScriptSyntaxHighlighter.LABEL);

    /**
     * ets keyword
     */
    public static final Set<IElementType> ETS_KEYWORDS_SET = Set.of(JavaScriptTypes.STRUCT);

    /**
     * Each single-element array below wraps one key in the form getTokenHighlights returns, and
     * one array instance is shared by every token type mapped to it; for example, both brace
     * tokens share ETS_BRACES_KEY.
     */
    private static final TextAttributesKey[] ETS_ARROW_FUNCTION_KEY =
            new TextAttributesKey[]{ARROW_FUNCTION};

    private static final TextAttributesKey[] ETS_BRACES_KEY =
            new TextAttributesKey[]{BRACES};

    private static final TextAttributesKey[] ETS_BRACKETS_KEY =
            new TextAttributesKey[]{BRACKETS};

    private static final TextAttributesKey[] ETS_OPERATION_KEY =
            new TextAttributesKey[]{OPERATION};

    private static final TextAttributesKey[] ETS_NUMBER_KEY =
            new TextAttributesKey[]{NUMBER};

    private static final TextAttributesKey[] ETS_PARENTHESIS_KEY =
            new TextAttributesKey[]{PARENTHESIS};

    /**
     * Shared by the dot and the hash tokens, so both get the DOT color.
     */
    private static final TextAttributesKey[] ETS_DOT_KEY = new TextAttributesKey[]{DOT};

    private static final TextAttributesKey[] ETS_COMMENT_KEYS = new TextAttributesKey[]{COMMENT};

    private static final TextAttributesKey[] ETS_BAD_CHAR_KEYS = new TextAttributesKey[]{BAD_CHARACTER};

    private static final TextAttributesKey[] ETS_COMMA_KEY = new TextAttributesKey[]{COMMA};

    /**
     * Hex integer literals get this key instead of the number key used for the other integer
     * kinds, so they can be colored apart; HEX_DIGIT still falls back to the TypeScript hex-digit
     * color.
     */
    private static final TextAttributesKey[] ETS_HEX_DIGIT_KEYS = new TextAttributesKey[]{HEX_DIGIT};

    /**
     * Used for TEMPLATE_CHAR tokens, so template text takes the injected-fragment color rather
     * than the string color.
     */
    private static final TextAttributesKey[] ETS_ILF_KEY = new TextAttributesKey[]{INJECTED_LANGUAGE_FRAGMENT};

    private static final TextAttributesKey[] ETS_OBJECT_KEY_KEY = new TextAttributesKey[]{OBJECT_KEY};

    private static final TextAttributesKey[] ETS_REGULAR_EXPRESSION_KEY = new TextAttributesKey[]{REGULAR_EXPRESSION};

    private static final TextAttributesKey[] ETS_SEMICOLON_KEY = new TextAttributesKey[]{SEMICOLON};

    private static final TextAttributesKey[] ETS_STRING_KEY = new TextAttributesKey[]{STRING};

    /**
     * Used for the @ token. ETS_DECORATOR was created without a fallback key, so its color comes
     * from what the scheme defines for ACE_ETS_DECORATOR rather than from a TypeScript key.
     */
    private static final TextAttributesKey[] ETS_AT_KEYWORD_KEY = new TextAttributesKey[]{ETS_DECORATOR};

    /**
     * Maps a token type to its key array. It is declared before the static blocks, and Java runs
     * static initializers in textual order, so the map already exists when those blocks fill it.
     */
    private static final Map<IElementType, TextAttributesKey[]> ETS_TOKEN_MAP = new HashMap<>();

    /**
     * Maps a PSI element type to a single key for the whole element; it is filled by the second
     * static block, and any type missing here yields null from getTextAttributesKey.
     */
    private static final Map<IElementType, TextAttributesKey> ETS_TEXT_ATTRIBUTES_KEY_MAP = new HashMap<>();

    /**
     * Language name handed to CurrentLanguage each time a highlighting lexer is created.
     */
    private final String language;

    /**
     * The superclass always receives "TypeScript", whatever is passed in. The argument, such as
     * "ExtendTypeScript" from the factory, is kept only for the lexer.
     */
    public EtsSyntaxHighlighter(String language) {
        super("TypeScript");
        this.language = language;
    }

    /**
     * Sets the stored language on CurrentLanguage before building the lexer, so the new
     * JavaScriptLexerAdapter is created after that setting is made; each call returns a fresh
     * adapter.
     */
    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        CurrentLanguage.setLanguage(language);
        return new JavaScriptLexerAdapter();
    }

    /**
     * Looks the token up in ETS_TOKEN_MAP first, and a missing entry or an empty array falls
     * through to the TypeScript superclass. For example, DSTRING returns the one-element array
     * holding STRING, while a token type not put in the first static block gets whatever the
     * superclass gives.
     */
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        TextAttributesKey[] key = ETS_TOKEN_MAP.get(tokenType);
        if (key == null || key.length == 0) {
            key = super.getTokenHighlights(tokenType);
        }
        return key;
    }

    /**
     * Returns the single key for a PSI element type, or null when the type was not put in the
     * second static block; for example, ENUM_DECLARATION gives CLASS and DECORATOR gives
     * ETS_DECORATOR. Unlike getTokenHighlights, there is no superclass fallback, so callers must
     * handle null.
     */
    public static TextAttributesKey getTextAttributesKey(IElementType elementType) {
        return ETS_TEXT_ATTRIBUTES_KEY_MAP.get(elementType);
    }

    /**
     * True when the element has an AST node whose type is in the inherited keyword set, the
     * inherited TypeScript keyword set, or ETS_KEYWORDS_SET, which adds STRUCT. An element with no
     * node gives false through the empty Optional rather than an exception.
     */
    public static boolean isEtsKeyword(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getNode())
                .map(ASTNode::getElementType)
                .filter(type -> KEYWORDS_SET.contains(type) || TS_KEYWORDS_SET.contains(type)
                        || ETS_KEYWORDS_SET.contains(type))
                .isPresent();
    }

    static {
        // The opening and closing forms of each bracket kind share one key array, so both halves
        // of a pair always get the same color.
        ETS_TOKEN_MAP.put(JavaScriptTypes.CLOSING_BRACE, ETS_BRACES_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.OPENING_BRACE, ETS_BRACES_KEY);

        ETS_TOKEN_MAP.put(JavaScriptTypes.CLOSING_BRACKET, ETS_BRACKETS_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.OPENING_BRACKET, ETS_BRACKETS_KEY);

        ETS_TOKEN_MAP.put(JavaScriptTypes.DOT, ETS_DOT_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.HASH, ETS_DOT_KEY);

        ETS_TOKEN_MAP.put(JavaScriptTypes.OPEN_PARENTHESIS, ETS_PARENTHESIS_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.CLOSE_PARENTHESIS, ETS_PARENTHESIS_KEY);

        // Every type in the parser definition's comment token set gets the comment key, so comment
        // kinds added to that set are colored without any change here.
        for (IElementType type: JsParserDefinition.COMMENTS.getTypes()) {
            ETS_TOKEN_MAP.put(type, ETS_COMMENT_KEYS);
        }

        // TokenType.BAD_CHARACTER is the platform's generic type for input the lexer could not
        // match.
        ETS_TOKEN_MAP.put(TokenType.BAD_CHARACTER, ETS_BAD_CHAR_KEYS);
        ETS_TOKEN_MAP.put(JavaScriptTypes.COMMA, ETS_COMMA_KEY);

        // Decimal, binary, octal and big-integer literals share the number key, while hex integers
        // just below get the hex-digit key instead.
        ETS_TOKEN_MAP.put(JavaScriptTypes.DEC_LITERAL, ETS_NUMBER_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.BIN_INTEGER, ETS_NUMBER_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.OCT_INTEGER, ETS_NUMBER_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.BIG_INTEGER, ETS_NUMBER_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.HEX_INTEGER, ETS_HEX_DIGIT_KEYS);

        ETS_TOKEN_MAP.put(JavaScriptTypes.TEMPLATE_CHAR, ETS_ILF_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.OBJECT_KEY_VALUE, ETS_OBJECT_KEY_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.REGEXP_LITERAL, ETS_REGULAR_EXPRESSION_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.SEMI_COLON, ETS_SEMICOLON_KEY);
        // Double- and single-quoted strings share one string key.
        ETS_TOKEN_MAP.put(JavaScriptTypes.DSTRING, ETS_STRING_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.SSTRING, ETS_STRING_KEY);
        // The @ token takes the decorator key rather than a keyword or operator color.
        ETS_TOKEN_MAP.put(JavaScriptTypes.AT_KEYWORD, ETS_AT_KEYWORD_KEY);
        ETS_TOKEN_MAP.put(JavaScriptTypes.EQ_GT, ETS_ARROW_FUNCTION_KEY);
        // Runs last in this block, so if OPERATIONS_ARRAY holds a token already mapped above, this
        // put replaces that entry with the operation key.
        for (IElementType token: OPERATIONS_ARRAY) {
            ETS_TOKEN_MAP.put(token, ETS_OPERATION_KEY);
        }
    }

    static {
        // JavaScriptTypes.CLASS here is an element type, while the value CLASS is this class's
        // ACE_ETS_CLASS key, which shadows the superclass field of the same name. Class
        // declarations, class expressions, ETS class declarations and enum declarations all share
        // it.
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.CLASS, CLASS);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.ETS_CLASS_DECLARATION, CLASS);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.CLASS_DECLARATION, CLASS);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.CLASS_EXPRESSION, CLASS);
        // New expressions get their own NEW_CLASS key. It falls back to the TypeScript class
        // color, so it looks like CLASS unless a scheme sets it apart.
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.NEW_EXPRESSION, NEW_CLASS);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.METHOD_SIGNATURE, FUNCTION_NAME);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.VARIABLE_DECLARATION, VARIABLE);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.PARAMETER, PARAMETER);
        // Member expressions and enum members share the attribute key.
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.MEMBER_EXPRESSION, ATTRIBUTE);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.ENUM_MEMBER, ATTRIBUTE);
        // OBJECT_KEY_VALUE is also in the token map; here it maps to the bare key instead of the
        // one-element array.
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.OBJECT_KEY_VALUE, OBJECT_KEY);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.LABELLED_STATEMENT, LABEL);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.COMPONENT_STATEMENT, ETS_COMPONENT_NAME);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.MODULE_DECLARATION, ETS_MODULE_NAME);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.INTERFACE_DECLARATION, ETS_INTERFACE);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.GENERIC_TYPE_PARAMETER, ETS_TYPE_PARAMETER);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.TYPE_ALIAS_DECLARATION, ETS_TYPE_ALIAS);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.ENUM_DECLARATION, CLASS);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.DECORATOR, ETS_DECORATOR);
        // Property signatures share the variable key with variable declarations.
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.PROPERTY_SIGNATURE, VARIABLE);
        // Index signatures, reference types, tuple members and mapped type parameters all get the
        // primitive-types key.
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.INDEX_SIGNATURE, ETS_PRIMITIVE_TYPES);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.REFERENCE_TYPE, ETS_PRIMITIVE_TYPES);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.TUPLE_MEMBER, ETS_PRIMITIVE_TYPES);
        ETS_TEXT_ATTRIBUTES_KEY_MAP.put(JavaScriptTypes.MAPPED_TYPE_PARAMETER, ETS_PRIMITIVE_TYPES);
    }
}
