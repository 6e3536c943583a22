// Stand-in for the host's ColorUtil: colours as hex text.
package com.intellij.ui;

import java.awt.Color;
import java.util.Locale;

public final class ColorUtil {
    private ColorUtil() {
    }

    /**
     * "rrggbb", with "aa" appended when the colour is not opaque.
     */
    public static String toHex(Color color) {
        String hex = String.format(Locale.ROOT, "%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
        return color.getAlpha() == 255 ? hex : hex + String.format(Locale.ROOT, "%02x", color.getAlpha());
    }

    /**
     * The colour with the given opacity, 0.0 to 1.0.
     */
    public static Color withAlpha(Color color, double alpha) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) Math.round(alpha * 255));
    }

    public static String toHtmlColor(Color color) {
        return "#" + toHex(color);
    }
}
