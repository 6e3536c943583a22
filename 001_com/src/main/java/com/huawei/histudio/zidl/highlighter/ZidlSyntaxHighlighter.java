/*
 * Maps Idl lexer tokens to the colour keys of ZidlHighLights. getHighlightingLexer supplies a new
 * ZidlLexerAdapter on each call, and getTokenHighlights is asked once per token type.
 */
package com.huawei.histudio.zidl.highlighter;

import com.huawei.histudio.zidl.parser.ZidlLexerAdapter;
import com.huawei.histudio.zidl.psi.ZidlTypes;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Colours the tokens of Idl files with the keys of ZidlHighLights.
 */
public class ZidlSyntaxHighlighter extends SyntaxHighlighterBase {
    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        return new ZidlLexerAdapter();
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // The declaration keywords, the three parameter directions and PRIMITIVE_TYPE all share
        // the keyword colour; in "[in] T x", for example, the in token is coloured as a keyword.
        if (tokenType == ZidlTypes.INTERFACE || tokenType == ZidlTypes.SEQUENCEABLE || tokenType == ZidlTypes.ONEWAY
                || tokenType == ZidlTypes.IN || tokenType == ZidlTypes.OUT || tokenType == ZidlTypes.INOUT
                || tokenType == ZidlTypes.PRIMITIVE_TYPE) {
            return pack(ZidlHighLights.KEYWORD);
        } else if (tokenType == ZidlTypes.IDENT) {
            return pack(ZidlHighLights.IDENTIFIER);
        } else if (tokenType == ZidlTypes.NUMBER) {
            return pack(ZidlHighLights.NUMBER);
        } else if (tokenType == ZidlTypes.STRING) {
            return pack(ZidlHighLights.STRING);
        } else if (tokenType == ZidlTypes.SEMICOLON) {
            return pack(ZidlHighLights.SEMICOLON);
        } else if (tokenType == ZidlTypes.LINECOMMENT) {
            return pack(ZidlHighLights.LINECOMMENT);
        } else if (tokenType == ZidlTypes.BLOCK_COMMENT) {
            return pack(ZidlHighLights.BLOCKCOMMENT);
        }
        // Any other token, such as a brace, a bracket or DOT, gets the empty array and so keeps
        // the plain text colour.
        return TextAttributesKey.EMPTY_ARRAY;
    }
}
