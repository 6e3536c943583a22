/*
 * Stand-in for the host's highlighter base class (absent from intellij-core): the pack helpers.
 */
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Null keys are dropped, as by the platform's pack helpers.
 */
public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
    private static final TextAttributesKey[] EMPTY = new TextAttributesKey[0];

    public static TextAttributesKey[] pack(TextAttributesKey key) {
        return key == null ? EMPTY : new TextAttributesKey[] {key};
    }

    public static TextAttributesKey[] pack(TextAttributesKey key1, TextAttributesKey key2) {
        if (key1 == null) {
            return pack(key2);
        }
        return key2 == null ? pack(key1) : new TextAttributesKey[] {key1, key2};
    }
}
