// Stand-in for the host's UI scale: the scale is 1 here.
package com.intellij.ui.scale;

public final class JBUIScale {
    private JBUIScale() {
    }

    /** The icon at the screen's scale: as it is, the scale being 1 here. */
    public static javax.swing.Icon scaleIcon(javax.swing.Icon icon) {
        return icon;
    }

    public static int scale(int value) {
        return value;
    }

    public static float scale(float value) {
        return value;
    }
}
