/*
 * Stand-in for the IDE's EditorColorsScheme: the fonts an editor paints with (the Swing monospaced font here).
 */
package com.intellij.openapi.editor.colors;

import java.awt.Font;

public interface EditorColorsScheme {
    default Font getFont(EditorFontType key) {
        int style = key == EditorFontType.BOLD || key == EditorFontType.CONSOLE_BOLD ? Font.BOLD : Font.PLAIN;
        return new Font(Font.MONOSPACED, style, 13);
    }

    default String getName() {
        return "Default";
    }
}
