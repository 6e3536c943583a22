/*
 * Stand-in for the IDE's EditorColorsScheme: the fonts an editor paints with (the Swing monospaced font here) and the
 * attributes of a highlighting key (the key's defaults).
 */
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Font;

public interface EditorColorsScheme {
    default Font getFont(EditorFontType key) {
        int style = key == EditorFontType.BOLD || key == EditorFontType.CONSOLE_BOLD ? Font.BOLD : Font.PLAIN;
        return new Font(Font.MONOSPACED, style, 13);
    }

    default TextAttributes getAttributes(TextAttributesKey key) {
        return key.getDefaultAttributes();
    }

    default java.awt.Color getColor(ColorKey key) {
        return key.getDefaultColor();
    }

    default java.awt.Color getDefaultBackground() {
        return java.awt.Color.WHITE;
    }

    default java.awt.Color getDefaultForeground() {
        return java.awt.Color.BLACK;
    }

    default String getName() {
        return "Default";
    }
}
