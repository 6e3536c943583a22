/*
 * Defines named text-attribute keys for C++ source elements, each created once as a static final
 * constant when the class loads. Every key pairs a stable external name with a platform default it
 * inherits from, so a color scheme that says nothing about the key shows it like that default,
 * while it can still be restyled on its own. There are no methods or mutable state.
 */
package com.huawei.ideacpp.highlighter;

import static com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Holds constants only. The string passed to createTextAttributesKey is the identity a color
 * scheme stores settings under, so changing one drops any styling saved for it.
 */
public class CPPHighlighter {
    public static final TextAttributesKey IDENT = createTextAttributesKey(
            "IDENT_ID", DefaultLanguageHighlighterColors.IDENTIFIER);

    public static final TextAttributesKey BRACKETS = createTextAttributesKey(
            "BRACKETS_ID", DefaultLanguageHighlighterColors.BRACKETS);

    public static final TextAttributesKey BRACES = createTextAttributesKey(
            "BRACES_ID", DefaultLanguageHighlighterColors.BRACES);

    public static final TextAttributesKey PARENTHESES = createTextAttributesKey(
            "PARENTHESES_ID", DefaultLanguageHighlighterColors.PARENTHESES);

    public static final TextAttributesKey SEMICOLON = createTextAttributesKey(
            "SEMICOLON_ID", DefaultLanguageHighlighterColors.SEMICOLON);

    public static final TextAttributesKey NUMBER = createTextAttributesKey(
            "NUMBER_ID", DefaultLanguageHighlighterColors.NUMBER);

    public static final TextAttributesKey COMMA = createTextAttributesKey(
            "COMMA_ID", DefaultLanguageHighlighterColors.COMMA);

    public static final TextAttributesKey KEYWORD = createTextAttributesKey(
            "CPP_KEYWORD", DefaultLanguageHighlighterColors.KEYWORD);

    public static final TextAttributesKey OPERATOR = createTextAttributesKey(
            "CPP_OPERATOR", DefaultLanguageHighlighterColors.OPERATION_SIGN);

    public static final TextAttributesKey DOT = createTextAttributesKey(
            "DOT_ID", DefaultLanguageHighlighterColors.DOT);

    /**
     * Type names borrow the label color by default rather than the identifier color, so they stand
     * out from plain identifiers without extra scheme entries.
     */
    public static final TextAttributesKey TYPE_NAME = createTextAttributesKey(
            "CPP_TYPE_NAME", DefaultLanguageHighlighterColors.LABEL);

    /**
     * Shares the keyword default but has its own name, so "this" can be restyled apart from other
     * keywords.
     */
    public static final TextAttributesKey THIS_KEYWORD = createTextAttributesKey(
            "THIS_KEYWORD", DefaultLanguageHighlighterColors.KEYWORD);

    public static final TextAttributesKey STRING = createTextAttributesKey(
            "CPP_STRING", DefaultLanguageHighlighterColors.STRING);

    public static final TextAttributesKey ESCAPE = createTextAttributesKey(
            "CPP_ESCAPE", DefaultLanguageHighlighterColors.VALID_STRING_ESCAPE);

    public static final TextAttributesKey INVALID_ESCAPE = createTextAttributesKey(
            "CPP_INVALID_ESCAPE", DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE);

    /**
     * The directive and its header both start from metadata styling; separate names let the header
     * be styled differently.
     */
    public static final TextAttributesKey PP = createTextAttributesKey(
            "CPP_PREPROCESSOR", DefaultLanguageHighlighterColors.METADATA);

    public static final TextAttributesKey PP_HEADER = createTextAttributesKey(
            "CPP_PREPROCESSOR_HEADER", DefaultLanguageHighlighterColors.METADATA);

    /**
     * Macro names and parameters fall back to plain identifier styling until a scheme sets them.
     */
    public static final TextAttributesKey PP_MACRO_NAME = createTextAttributesKey(
            "CPP_MACRO_NAME", DefaultLanguageHighlighterColors.IDENTIFIER);

    public static final TextAttributesKey PP_MACRO_PARAM = createTextAttributesKey(
            "CPP_MACRO_PARAM", DefaultLanguageHighlighterColors.IDENTIFIER);

    public static final TextAttributesKey LINE_COMMENT = createTextAttributesKey(
            "LINE_COMMENT", DefaultLanguageHighlighterColors.LINE_COMMENT);

    public static final TextAttributesKey BLOCK_COMMENT = createTextAttributesKey(
            "BLOCK_COMMENT", DefaultLanguageHighlighterColors.BLOCK_COMMENT);

    /**
     * Takes its default from the code-insight unused-element style rather than a language color,
     * so it looks like unused symbols elsewhere in the editor.
     */
    public static final TextAttributesKey UNUSED = createTextAttributesKey(
            "UNUSED", CodeInsightColors.NOT_USED_ELEMENT_ATTRIBUTES);

}
