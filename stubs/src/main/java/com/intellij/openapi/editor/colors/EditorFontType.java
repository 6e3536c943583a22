/*
 * Stand-in for the IDE's EditorFontType: the styles of the editor font.
 */
package com.intellij.openapi.editor.colors;

public enum EditorFontType {
    PLAIN, BOLD, ITALIC, BOLD_ITALIC, CONSOLE_PLAIN, CONSOLE_BOLD, CONSOLE_ITALIC, CONSOLE_BOLD_ITALIC
}
