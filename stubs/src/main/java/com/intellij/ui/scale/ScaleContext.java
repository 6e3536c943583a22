// Stand-in for the host's scale context: every scale is 1 here.
package com.intellij.ui.scale;

public class ScaleContext {
    public static ScaleContext create() {
        return new ScaleContext();
    }

    public double getScale(DerivedScaleType type) {
        return 1.0;
    }
}
