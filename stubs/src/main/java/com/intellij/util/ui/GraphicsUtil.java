// Stand-in for the host's graphics helpers: anti-aliased painting of shapes and text.
package com.intellij.util.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public final class GraphicsUtil {
    private GraphicsUtil() {
    }

    public static void setupAntialiasing(Graphics graphics) {
        ((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /** Turns anti-aliasing on; the answer restores the graphics' former hint. */
    public static com.intellij.openapi.ui.GraphicsConfig setupAAPainting(Graphics graphics) {
        com.intellij.openapi.ui.GraphicsConfig config = new com.intellij.openapi.ui.GraphicsConfig(graphics);
        ((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return config;
    }
}
