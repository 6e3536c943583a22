// Stand-in for the host's UI scale: the scale is 1 here.
package com.intellij.ui.scale;

public final class JBUIScale {
    private JBUIScale() {
    }

    public static int scale(int value) {
        return value;
    }

    public static float scale(float value) {
        return value;
    }
}
