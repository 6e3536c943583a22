/*
 * Supplies IntelliJ editor colouring for C-family source: a highlighting lexer produces tokens,
 * and each token type is turned into a text attribute key by table lookup. A shared base table,
 * filled once in the static initializer, covers punctuation, keywords, numbers, strings,
 * preprocessor directives and comments. Two small language-specific tables are checked first, one
 * when the highlighter's language string is "C" and one when it is "CPP" or "CCE". The language
 * string given at construction is also handed to CurrentLanguage each time a highlighting lexer is
 * requested, before the lexer adapter is created. Tokens found in no table get an empty key array
 * and stay uncoloured.
 */
package com.huawei.ideacpp.highlighter;

import com.huawei.ideacpp.language.CurrentLanguage;
import com.huawei.ideacpp.lexer.CPPLexerAdapter;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Each instance is fixed to one language string; the three static tables are shared by all
 * instances and are never written after class initialization.
 */
public class CPPSyntaxHighlighter implements SyntaxHighlighter {
    /**
     * Base token-to-colour table used for every language and checked after any language override.
     * It is assigned once, at the end of the static block, as a read-only view of a local map that
     * nothing else references.
     */
    private static final Map<IElementType, TextAttributesKey> ATTRIBUTES;

    /**
     * Override table read only when the language is exactly "C"; a hit here wins over ATTRIBUTES.
     * Map.of yields an immutable map and would fail class loading on a null or duplicate key. AUTO
     * is in the two override tables but not in ATTRIBUTES, so auto is coloured only for "C", "CPP"
     * and "CCE".
     */
    private static final Map<IElementType, TextAttributesKey> C_ATTRIBUTES = Map.of(
        CPPElementTypes.AUTO, CPPHighlighter.KEYWORD
    );

    /**
     * Override table for "CPP" and "CCE", chosen through isCPP. As written, its single entry
     * equals the one in C_ATTRIBUTES, so the two language groups highlight identically.
     */
    private static final Map<IElementType, TextAttributesKey> CPP_ATTRIBUTES = Map.of(
        CPPElementTypes.AUTO, CPPHighlighter.KEYWORD
    );

    static {
        // Initial capacity 200 rounds up to 256 buckets, giving a resize threshold of 192 at the
        // default 0.75 load factor, so the 173 distinct token types put below fit without
        // rehashing. A later put for the same token replaces the earlier entry.
        Map<IElementType, TextAttributesKey> tempAttributes = new HashMap<>(200);
        // Braces, brackets, comma, dot and identifiers keep their own keys so a colour scheme can
        // style them apart from operators.
        tempAttributes.put(CPPElementTypes.LBRACE, CPPHighlighter.BRACES);  // {
        tempAttributes.put(CPPElementTypes.RBRACE, CPPHighlighter.BRACES);  // }
        tempAttributes.put(CPPElementTypes.LBRACKET, CPPHighlighter.BRACKETS);  // [
        tempAttributes.put(CPPElementTypes.RBRACKET, CPPHighlighter.BRACKETS);  // ]
        tempAttributes.put(CPPElementTypes.COMMA, CPPHighlighter.COMMA);  // ,
        tempAttributes.put(CPPElementTypes.DOT, CPPHighlighter.DOT);  // .
        tempAttributes.put(CPPElementTypes.IDENT, CPPHighlighter.IDENT);
        //keyword
        tempAttributes.put(CPPElementTypes.ASM, CPPHighlighter.KEYWORD);
        // Standard C and C++ keywords all share KEYWORD whatever the language string; this table
        // only colours token types and does not decide which words the lexer turns into them.
        tempAttributes.put(CPPElementTypes.BREAK, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CASE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CONST, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CONTINUE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.DEFAULT, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.DO, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.ELSE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.ENUM, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.EXTERN, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.FALSE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.FOR, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.GOTO, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.IF, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.INLINE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.NULLPTR, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.REGISTER, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.RESTRICT, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.RETURN, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.STATIC, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.STRUCT, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.SWITCH, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.TRUE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.TYPEDEF, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.UNION, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.VOLATILE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.WHILE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.ALIGNAS, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.ALIGNOF, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CATCH, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CLASS, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CONST_CAST, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CONSTEXPR, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.DECLTYPE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.DELETE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.DYNAMIC_CAST, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.EXPLICIT, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.FINAL, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.FRIEND, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.MUTABLE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.NAMESPACE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.NEW, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.NOEXCEPT, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.OPERATOR, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.OVERRIDE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.PRIVATE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.PROTECTED, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.PUBLIC, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.REINTERPRET_CAST, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.STATIC_ASSERT, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.STATIC_CAST, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.TEMPLATE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.THREAD_LOCAL, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.THROW, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.TRY, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.TYPEID, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.TYPENAME, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.USING, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.VIRTUAL, CPPHighlighter.KEYWORD);
        // These extension token types are coloured exactly like standard keywords, and because
        // they live in the base table they get KEYWORD for every language string, not for one
        // language only.
        tempAttributes.put(CPPElementTypes.MSQ_GLOBAL_MEMORY, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.MSQ_SHARED_MEMORY, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.MSQ_CUBE_BUFFER, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.MSQ_CUBE_INPUT_A, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.MSQ_CUBE_INPUT_B, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.MSQ_CUBE_ACCUMULATOR, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.MSQ_UNIFIED_BUFFER, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.TS_GLOBAL, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.TS_HOST, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.TS_AICORE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.TS_AICPU, CPPHighlighter.KEYWORD);
        //constant
        tempAttributes.put(CPPElementTypes.DECIMAL_CONSTANT, CPPHighlighter.NUMBER);
        // Every numeric literal form, decimal, hex, octal, binary and the floating variants, maps
        // to the same NUMBER key.
        tempAttributes.put(CPPElementTypes.HEX_CONSTANT, CPPHighlighter.NUMBER);
        tempAttributes.put(CPPElementTypes.OCTAL_CONSTANT, CPPHighlighter.NUMBER);
        tempAttributes.put(CPPElementTypes.FLOATING_CONSTANT, CPPHighlighter.NUMBER);
        tempAttributes.put(CPPElementTypes.FLOATING_EXP_CONSTANT, CPPHighlighter.NUMBER);
        tempAttributes.put(CPPElementTypes.FLOATING_HEX_CONSTANT, CPPHighlighter.NUMBER);
        tempAttributes.put(CPPElementTypes.BINARY_CONSTANT, CPPHighlighter.NUMBER);
        // THIS uses its own THIS_KEYWORD key rather than KEYWORD, so this can be coloured apart
        // from other keywords.
        tempAttributes.put(CPPElementTypes.THIS, CPPHighlighter.THIS_KEYWORD);
        //punctuation
        tempAttributes.put(CPPElementTypes.AND, CPPHighlighter.OPERATOR);  // &
        // Operator tokens share OPERATOR; dot, parentheses and semicolon are the exceptions in
        // this group and keep dedicated keys.
        tempAttributes.put(CPPElementTypes.AND_ASSIGN, CPPHighlighter.OPERATOR);  // &=
        tempAttributes.put(CPPElementTypes.ARROW, CPPHighlighter.OPERATOR);  // ->
        tempAttributes.put(CPPElementTypes.ASSIGN, CPPHighlighter.OPERATOR);  // =
        tempAttributes.put(CPPElementTypes.COLON, CPPHighlighter.OPERATOR);  // :
        tempAttributes.put(CPPElementTypes.COMPLEMENT, CPPHighlighter.OPERATOR);  // ~
        tempAttributes.put(CPPElementTypes.COND, CPPHighlighter.OPERATOR);  // ?:
        tempAttributes.put(CPPElementTypes.DECREMENT, CPPHighlighter.OPERATOR);  // --
        tempAttributes.put(CPPElementTypes.DIVIDE, CPPHighlighter.OPERATOR);  // /
        tempAttributes.put(CPPElementTypes.DIVIDE_ASSIGN, CPPHighlighter.OPERATOR);  // /=
        // DOT was already put above with the same key; this second put replaces that entry with an
        // identical value, so the table is unchanged.
        tempAttributes.put(CPPElementTypes.DOT, CPPHighlighter.DOT);  // .
        tempAttributes.put(CPPElementTypes.EQUAL, CPPHighlighter.OPERATOR);  // ==
        tempAttributes.put(CPPElementTypes.GE, CPPHighlighter.OPERATOR);  // >=
        tempAttributes.put(CPPElementTypes.GT, CPPHighlighter.OPERATOR);  // >
        tempAttributes.put(CPPElementTypes.INCREMENT, CPPHighlighter.OPERATOR);  // ++
        tempAttributes.put(CPPElementTypes.LE, CPPHighlighter.OPERATOR);  // <=
        tempAttributes.put(CPPElementTypes.LEFT_SHIFT, CPPHighlighter.OPERATOR);  // <<
        tempAttributes.put(CPPElementTypes.LEFT_SHIFT_ASSIGN, CPPHighlighter.OPERATOR);  // <<=
        tempAttributes.put(CPPElementTypes.LOGICAL_AND, CPPHighlighter.OPERATOR);  // &&
        tempAttributes.put(CPPElementTypes.LOGICAL_OR, CPPHighlighter.OPERATOR);  // ||
        tempAttributes.put(CPPElementTypes.LT, CPPHighlighter.OPERATOR);  // <
        tempAttributes.put(CPPElementTypes.MINUS, CPPHighlighter.OPERATOR);  // -
        tempAttributes.put(CPPElementTypes.MINUS_ASSIGN, CPPHighlighter.OPERATOR);  // -=
        tempAttributes.put(CPPElementTypes.MODULO, CPPHighlighter.OPERATOR);  // %
        tempAttributes.put(CPPElementTypes.MODULO_ASSIGN, CPPHighlighter.OPERATOR);  // %=
        tempAttributes.put(CPPElementTypes.MULTIPLY, CPPHighlighter.OPERATOR);  // *
        tempAttributes.put(CPPElementTypes.MULTIPLY_ASSIGN, CPPHighlighter.OPERATOR);  // *=
        tempAttributes.put(CPPElementTypes.NOT, CPPHighlighter.OPERATOR);  // !
        tempAttributes.put(CPPElementTypes.NOT_EQUAL, CPPHighlighter.OPERATOR);  // !=
        tempAttributes.put(CPPElementTypes.OR, CPPHighlighter.OPERATOR);  // |
        tempAttributes.put(CPPElementTypes.OR_ASSIGN, CPPHighlighter.OPERATOR);  // |=
        tempAttributes.put(CPPElementTypes.PLUS, CPPHighlighter.OPERATOR);  // +
        tempAttributes.put(CPPElementTypes.PLUS_ASSIGN, CPPHighlighter.OPERATOR);  // +=
        tempAttributes.put(CPPElementTypes.RIGHT_SHIFT, CPPHighlighter.OPERATOR);  // >>
        tempAttributes.put(CPPElementTypes.RIGHT_SHIFT_ASSIGN, CPPHighlighter.OPERATOR);  // >>=
        // sizeof is coloured as an operator, not as a keyword, unlike alignof and decltype above.
        tempAttributes.put(CPPElementTypes.SIZEOF, CPPHighlighter.OPERATOR);  // sizeof
        tempAttributes.put(CPPElementTypes.XOR, CPPHighlighter.OPERATOR);  // ^
        tempAttributes.put(CPPElementTypes.XOR_ASSIGN, CPPHighlighter.OPERATOR);  // ^=
        tempAttributes.put(CPPElementTypes.PM_ARROW, CPPHighlighter.OPERATOR);
        tempAttributes.put(CPPElementTypes.PM_DOT, CPPHighlighter.OPERATOR);
        tempAttributes.put(CPPElementTypes.LPAREN, CPPHighlighter.PARENTHESES);  // (
        tempAttributes.put(CPPElementTypes.RPAREN, CPPHighlighter.PARENTHESES);  // )
        tempAttributes.put(CPPElementTypes.SEMICOLON, CPPHighlighter.SEMICOLON);  // ;
        //Builtin type
        tempAttributes.put(CPPElementTypes.BOOL, CPPHighlighter.KEYWORD);
        // Built-in type names use KEYWORD too, so types and control-flow words look alike unless a
        // scheme changes KEYWORD itself.
        tempAttributes.put(CPPElementTypes.CHAR, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.COMPLEX, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.DOUBLE, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.FLOAT, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.INT, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.LONG, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.SHORT, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.SIGNED, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.UNSIGNED, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.VOID, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CHAR16_T, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CHAR32_T, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.WCHAR_T, CPPHighlighter.KEYWORD);
        // The CCET_ type tokens are in the base table as well, so they are coloured as keywords
        // for every language string.
        tempAttributes.put(CPPElementTypes.CCET_HALF, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CCET_INT8, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CCET_UINT8, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CCET_INT16, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CCET_UINT16, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CCET_INT32, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CCET_UINT32, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CCET_INT64, CPPHighlighter.KEYWORD);
        tempAttributes.put(CPPElementTypes.CCET_UINT64, CPPHighlighter.KEYWORD);
        /* string text attribute keys */
        tempAttributes.put(CPPElementTypes.SINGLE_QUOTE, CPPHighlighter.STRING);
        // Quote characters and literal text share STRING so a literal reads as one run; escape
        // sequences get ESCAPE, and malformed ones a separate INVALID_ESCAPE key so they can stand
        // out.
        tempAttributes.put(CPPElementTypes.DOUBLE_QUOTE, CPPHighlighter.STRING);
        tempAttributes.put(CPPElementTypes.CHAR_TEXT, CPPHighlighter.STRING);
        tempAttributes.put(CPPElementTypes.STRING_TEXT, CPPHighlighter.STRING);
        tempAttributes.put(CPPElementTypes.ESCAPE_SEQUENCE, CPPHighlighter.ESCAPE);
        tempAttributes.put(CPPElementTypes.INVALID_ESCAPE_SEQUENCE, CPPHighlighter.INVALID_ESCAPE);
        //PPDirective
        tempAttributes.put(CPPElementTypes.PP_POUND, CPPHighlighter.PP);
        // Every preprocessor token, including the end-of-line token and BAD_PP_DIRECTIVE, maps to
        // PP, so a malformed directive is coloured the same as a valid one.
        tempAttributes.put(CPPElementTypes.PP_INCLUDE, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_DEFINE, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_UNDEF, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_LINE, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_ERROR, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_PRAGMA, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_IF, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_IFDEF, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_IFNDEF, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_ELIF, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_ELSE, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_ENDIF, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.PP_EOL, CPPHighlighter.PP);
        tempAttributes.put(CPPElementTypes.BAD_PP_DIRECTIVE, CPPHighlighter.PP);
        //comment
        tempAttributes.put(CPPElementTypes.LINE_COMMENT, CPPHighlighter.LINE_COMMENT);
        tempAttributes.put(CPPElementTypes.BLOCK_COMMENT, CPPHighlighter.BLOCK_COMMENT);
        // Wrapping makes ATTRIBUTES read-only; since tempAttributes goes out of scope here, no
        // writable reference remains.
        ATTRIBUTES = Collections.unmodifiableMap(tempAttributes);
    }

    /**
     * Compared case-sensitively against "C", "CPP" and "CCE"; any other value, including null,
     * uses only the base table.
     */
    private final String language;

    public CPPSyntaxHighlighter(String language) {
        this.language = language;
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // The language is stored in CurrentLanguage before the adapter is built, since the
        // CPPLexerAdapter constructor call takes no language argument; each call stores it again
        // before creating a fresh adapter.
        CurrentLanguage.setLanguage(language);
        return new CPPLexerAdapter();
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // The literal-first equals lets a null language simply fail the test instead of throwing.
        if ("C".equals(language)) {
            TextAttributesKey cAttributesKey = C_ATTRIBUTES.get(tokenType);
            if (cAttributesKey != null) {
                // A hit in the override table returns at once and ATTRIBUTES is never consulted
                // for this token.
                return SyntaxHighlighterBase.pack(cAttributesKey);
            }
        } else if (isCPP()) {
            TextAttributesKey cppAttributesKey = CPP_ATTRIBUTES.get(tokenType);
            if (cppAttributesKey != null) {
                return SyntaxHighlighterBase.pack(cppAttributesKey);
            }
        }
        // Fallback for every language and for override misses. SyntaxHighlighterBase.pack turns a
        // null key into an empty array, so an unmapped token stays uncoloured. Example: AUTO with
        // language "C" returns KEYWORD from C_ATTRIBUTES, but with language "JAVA" both checks are
        // skipped and ATTRIBUTES has no AUTO, giving an empty array.
        return SyntaxHighlighterBase.pack(ATTRIBUTES.get(tokenType));
    }

    private boolean isCPP() {
        // "CCE" is grouped with "CPP" so both use CPP_ATTRIBUTES; the match is exact and
        // case-sensitive, so "cpp" fails.
        return "CPP".equals(language) || "CCE".equals(language);
    }
}
