/*
 * Maps CMake token types from the generated lexer to editor color keys. The editor lexes text with
 * a fresh CMakeLexerAdapter and asks getTokenHighlights about each token. Every answer comes from
 * one static, immutable table, so instances hold no state of their own. The keys are also listed
 * on CMakeColorSettingsPage, where users restyle them, and each key falls back to a default
 * language color when the scheme sets none.
 */
package com.huawei.ideacmake.language;

import com.huawei.ideacmake.psi.CMakeTypes;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CMakeSyntaxHighlighter extends SyntaxHighlighterBase {
    /**
     * Each key is created with a fallback from DefaultLanguageHighlighterColors, which applies
     * when the active color scheme defines no value for the key's name. Schemes store the name
     * string, not the field name. Several keys share the KEYWORD fallback but stay separately
     * editable.
     */
    public static final TextAttributesKey CMAKE_VARIABLES = TextAttributesKey.createTextAttributesKey("ARG_SEPARATOR",
            DefaultLanguageHighlighterColors.KEYWORD);
    public static final TextAttributesKey PAR = TextAttributesKey.createTextAttributesKey("PAR",
            DefaultLanguageHighlighterColors.OPERATION_SIGN);
    public static final TextAttributesKey CMAKE_COMMENTS = TextAttributesKey.createTextAttributesKey("CMAKE_COMMENTS",
            DefaultLanguageHighlighterColors.LINE_COMMENT);
    public static final TextAttributesKey CMAKE_OPERATORS = TextAttributesKey.createTextAttributesKey("CMAKE_OPERATORS",
            DefaultLanguageHighlighterColors.METADATA);
    public static final TextAttributesKey CMAKE_COMMANDS = TextAttributesKey.createTextAttributesKey("CMAKE_COMMANDS",
            DefaultLanguageHighlighterColors.KEYWORD);
    public static final TextAttributesKey CMAKE_PROPERTIES = TextAttributesKey.createTextAttributesKey("CMAKE_PROPERTIES",
            DefaultLanguageHighlighterColors.NUMBER);
    public static final TextAttributesKey CMAKE_COMPILER_FLAGS = TextAttributesKey.createTextAttributesKey(
            "CMAKE_COMPILER_FLAGS",
            DefaultLanguageHighlighterColors.INSTANCE_FIELD);
    public static final TextAttributesKey IDENTIFIER = TextAttributesKey.createTextAttributesKey("IDENTIFIER",
            DefaultLanguageHighlighterColors.IDENTIFIER);
    /**
     * STRING also colors BRACE, QUOTED_ARGUMENT and BRACKET_ARGUMENT tokens, per the table below.
     */
    public static final TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey("String literal",
            DefaultLanguageHighlighterColors.STRING);
    public static final TextAttributesKey BRACKET_ARGUMENT = TextAttributesKey.createTextAttributesKey(
            "BRACKET_ARGUMENT",
            DefaultLanguageHighlighterColors.STRING);
    public static final TextAttributesKey KEY_WORD = TextAttributesKey.createTextAttributesKey("KEY_WORLD",
            DefaultLanguageHighlighterColors.KEYWORD);

    private static final TextAttributesKey[] EMPTY_KEYS = new TextAttributesKey[0];

    /**
     * Maps each token type to its key. Map.ofEntries throws IllegalArgumentException during class
     * initialization on a duplicate key, so each token type may appear only once. Several token
     * types may share one key: the four variable groups, the six property groups, and the block
     * keywords from FUNCTION to ELSE. UNQUOTED_ARGUMENT shares IDENTIFIER coloring. Token types
     * absent here, such as whitespace, get no highlighting.
     */
    private static final Map<IElementType, TextAttributesKey> CMAKE_ATTRIBUTES =
            Map.ofEntries(
                    Map.entry(CMakeTypes.BRACE, CMakeSyntaxHighlighter.STRING),
                    Map.entry(CMakeTypes.CMAKE_VARIABLES_BEHAVIOR, CMakeSyntaxHighlighter.CMAKE_VARIABLES),
                    Map.entry(CMakeTypes.CMAKE_VARIABLES_INFORMATION, CMakeSyntaxHighlighter.CMAKE_VARIABLES),
                    Map.entry(CMakeTypes.CMAKE_VARIABLES_BUILD, CMakeSyntaxHighlighter.CMAKE_VARIABLES),
                    Map.entry(CMakeTypes.CMAKE_VARIABLES_SYSTEM, CMakeSyntaxHighlighter.CMAKE_VARIABLES),
                    Map.entry(CMakeTypes.CMAKE_OPERATORS, CMakeSyntaxHighlighter.CMAKE_OPERATORS),
                    Map.entry(CMakeTypes.CMAKE_COMMANDS, CMakeSyntaxHighlighter.CMAKE_COMMANDS),
                    Map.entry(CMakeTypes.CMAKE_PROPERTIES_DIRECTORIES, CMakeSyntaxHighlighter.CMAKE_PROPERTIES),
                    Map.entry(CMakeTypes.CMAKE_PROPERTIES_ENTRIES, CMakeSyntaxHighlighter.CMAKE_PROPERTIES),
                    Map.entry(CMakeTypes.CMAKE_PROPERTIES_FILES, CMakeSyntaxHighlighter.CMAKE_PROPERTIES),
                    Map.entry(CMakeTypes.CMAKE_PROPERTIES_SCOPE, CMakeSyntaxHighlighter.CMAKE_PROPERTIES),
                    Map.entry(CMakeTypes.CMAKE_PROPERTIES_TARGETS, CMakeSyntaxHighlighter.CMAKE_PROPERTIES),
                    Map.entry(CMakeTypes.CMAKE_PROPERTIES_TESTS, CMakeSyntaxHighlighter.CMAKE_PROPERTIES),
                    Map.entry(CMakeTypes.CMAKE_COMPILER_FLAGS, CMakeSyntaxHighlighter.CMAKE_COMPILER_FLAGS),
                    Map.entry(CMakeTypes.LPAR, CMakeSyntaxHighlighter.PAR),
                    Map.entry(CMakeTypes.RPAR, CMakeSyntaxHighlighter.PAR),
                    Map.entry(CMakeTypes.BRACKET_COMMENT, CMakeSyntaxHighlighter.CMAKE_COMMENTS),
                    Map.entry(CMakeTypes.LINE_COMMENT, CMakeSyntaxHighlighter.CMAKE_COMMENTS),
                    Map.entry(CMakeTypes.IDENTIFIER, CMakeSyntaxHighlighter.IDENTIFIER),
                    Map.entry(CMakeTypes.QUOTED_ARGUMENT, CMakeSyntaxHighlighter.STRING),
                    Map.entry(CMakeTypes.BRACKET_ARGUMENT, CMakeSyntaxHighlighter.STRING),
                    Map.entry(CMakeTypes.UNQUOTED_ARGUMENT, CMakeSyntaxHighlighter.IDENTIFIER),
                    Map.entry(CMakeTypes.FUNCTION, CMakeSyntaxHighlighter.KEY_WORD),
                    Map.entry(CMakeTypes.IF, CMakeSyntaxHighlighter.KEY_WORD),
                    Map.entry(CMakeTypes.ENDFUNCTION, CMakeSyntaxHighlighter.KEY_WORD),
                    Map.entry(CMakeTypes.MACRO, CMakeSyntaxHighlighter.KEY_WORD),
                    Map.entry(CMakeTypes.ENDMACRO, CMakeSyntaxHighlighter.KEY_WORD),
                    Map.entry(CMakeTypes.FOREACH, CMakeSyntaxHighlighter.KEY_WORD),
                    Map.entry(CMakeTypes.ENDFOREACH, CMakeSyntaxHighlighter.KEY_WORD),
                    Map.entry(CMakeTypes.ENDIF, CMakeSyntaxHighlighter.KEY_WORD),
                    Map.entry(CMakeTypes.WHILE, CMakeSyntaxHighlighter.KEY_WORD),
                    Map.entry(CMakeTypes.ENDWHILE, CMakeSyntaxHighlighter.KEY_WORD),
                    Map.entry(CMakeTypes.ELSEIF, CMakeSyntaxHighlighter.KEY_WORD),
                    Map.entry(CMakeTypes.ELSE, CMakeSyntaxHighlighter.KEY_WORD)
            );

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // Each call returns a new adapter, because a lexer keeps position state while scanning and
        // one instance is not shared between highlighting passes.
        return new CMakeLexerAdapter();
    }

    @Override
    public TextAttributesKey @NotNull [] getTokenHighlights(IElementType tokenType) {
        // The lookup is by token type: an LPAR token yields PAR, for example, while a token
        // missing from the table yields null.
        var key = CMAKE_ATTRIBUTES.get(tokenType);
        // pack turns null into an empty array and a key into a one-element array, so unknown
        // tokens stay uncolored.
        return pack(key);
    }
}
