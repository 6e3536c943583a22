// Stand-in for the host's renderer helpers: the colours of a list cell and the tree's selection-painting key.
package com.intellij.ui.render;

import java.awt.Color;

import javax.swing.JList;

public final class RenderingUtil {
    public static final String ALWAYS_PAINT_SELECTION_AS_FOCUSED = "ALWAYS_PAINT_SELECTION_AS_FOCUSED";

    private RenderingUtil() {
    }

    public static Color getForeground(JList<?> list, boolean selected) {
        return selected ? list.getSelectionForeground() : list.getForeground();
    }

    public static Color getBackground(JList<?> list, boolean selected) {
        return selected ? list.getSelectionBackground() : list.getBackground();
    }
}
