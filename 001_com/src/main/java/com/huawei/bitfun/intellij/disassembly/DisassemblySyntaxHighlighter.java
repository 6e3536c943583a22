/*
 * Maps the three token types produced by DisassemblyLexer to colour keys based on default language
 * colours: addresses look like line comments, bytes like class names and instructions like
 * keywords. Whitespace and any other type fall back to a label style. The highlighter keeps the
 * DisassemblyVirtualFile because each lexer it creates needs that file's column widths.
 */
package com.huawei.bitfun.intellij.disassembly;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class DisassemblySyntaxHighlighter implements SyntaxHighlighter {
    /**
     * Each key array is built once and returned shared; the key name identifies the setting that
     * colour schemes can override.
     */
    private static final TextAttributesKey[] ADDRESS_ATTRIBUTES = new TextAttributesKey[]{
            TextAttributesKey.createTextAttributesKey("ADDRESS_ATTRIBUTES",
                    DefaultLanguageHighlighterColors.LINE_COMMENT)
    };
    private static final TextAttributesKey[] BYTES_ATTRIBUTES = new TextAttributesKey[]{
            TextAttributesKey.createTextAttributesKey("BYTES_ATTRIBUTES",
                    DefaultLanguageHighlighterColors.CLASS_NAME)
    };
    private static final TextAttributesKey[] INS_ATTRIBUTES = new TextAttributesKey[]{
            TextAttributesKey.createTextAttributesKey("INS_ATTRIBUTES",
                    DefaultLanguageHighlighterColors.KEYWORD)
    };
    private static final TextAttributesKey[] EMPTY_ATTRIBUTES = new TextAttributesKey[]{
            TextAttributesKey.createTextAttributesKey("EMPTY_ATTRIBUTES",
                    DefaultLanguageHighlighterColors.LABEL)
    };
    private final DisassemblyVirtualFile file;

    public DisassemblySyntaxHighlighter(DisassemblyVirtualFile file) {
        this.file = file;
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // Creates a fresh lexer on each call, and every one reads its widths from the same file.
        return new DisassemblyLexer(file);
    }

    @Override
    public TextAttributesKey @NotNull [] getTokenHighlights(IElementType tokenType) {
        if (tokenType == DisassemblyElements.ADDRESS_ELEMENT_TYPE) {
            return ADDRESS_ATTRIBUTES;
        } else if (tokenType == DisassemblyElements.BYTES_ELEMENT_TYPE) {
            return BYTES_ATTRIBUTES;
        } else if (tokenType == DisassemblyElements.INSTRUCTION_ELEMENT_TYPE) {
            return INS_ATTRIBUTES;
        }
        // Reached by whitespace gaps, line breaks and any unknown type.
        return EMPTY_ATTRIBUTES;
    }
}
