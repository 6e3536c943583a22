// Stand-in for the host's scale context: every scale is 1 here.
package com.intellij.ui.scale;

public class ScaleContext {
    public static ScaleContext create() {
        return new ScaleContext();
    }

    /** The scale context of what this graphics paints on. */
    public static ScaleContext create(java.awt.Graphics2D graphics) {
        return new ScaleContext();
    }

    public double getScale(DerivedScaleType type) {
        return 1.0;
    }
}
