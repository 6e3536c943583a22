/*
 * Stand-in for the IDE's EditorColors: keys of the editor's colours, with their defaults.
 */
package com.intellij.openapi.editor.colors;

import java.awt.Color;

public interface EditorColors {
    ColorKey READONLY_BACKGROUND_COLOR = ColorKey.createColorKey("READONLY_BACKGROUND", new Color(0xFAFAFA));
}
