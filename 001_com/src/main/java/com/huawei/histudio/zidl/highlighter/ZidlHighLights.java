/*
 * Defines the text attribute keys for Idl highlighting, one for each kind of token the highlighter
 * colours. Each key has an external name prefixed ZIDL_ and falls back to the matching default
 * language colour, so a colour scheme that does not set the key shows Idl tokens like the same
 * kind of token in other languages. The private constructor keeps the class a holder of constants.
 */
package com.huawei.histudio.zidl.highlighter;

import static com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Colour keys of Idl files.
 */
public final class ZidlHighLights {
    public static final TextAttributesKey NUMBER = createTextAttributesKey("ZIDL_NUMBER",
            DefaultLanguageHighlighterColors.NUMBER);
    public static final TextAttributesKey STRING = createTextAttributesKey("ZIDL_STRING",
            DefaultLanguageHighlighterColors.STRING);
    public static final TextAttributesKey KEYWORD = createTextAttributesKey("ZIDL_KEYWORD",
            DefaultLanguageHighlighterColors.KEYWORD);
    public static final TextAttributesKey IDENTIFIER = createTextAttributesKey("ZIDL_IDENTIFIER",
            DefaultLanguageHighlighterColors.IDENTIFIER);
    public static final TextAttributesKey SEMICOLON = createTextAttributesKey("ZIDL_SEMICOLON",
            DefaultLanguageHighlighterColors.SEMICOLON);
    public static final TextAttributesKey LINECOMMENT = createTextAttributesKey("ZIDL_LINE_COMMENT",
            DefaultLanguageHighlighterColors.LINE_COMMENT);
    public static final TextAttributesKey BLOCKCOMMENT = createTextAttributesKey("ZIDL_BLOCK_COMMENT",
            DefaultLanguageHighlighterColors.BLOCK_COMMENT);

    private ZidlHighLights() {
    }
}
