// Stand-in for the host's JBColor: a colour with a light and a dark variant. Here the light look is always on,
// so the regular variant is the one painted; named colours come from the Swing UIManager or the given default.
package com.intellij.ui;

import java.awt.Color;

import javax.swing.UIManager;

public class JBColor extends Color {
    public static final JBColor RED = new JBColor(Color.RED, Color.RED);
    public static final JBColor BLUE = new JBColor(Color.BLUE, Color.BLUE);

    public JBColor(Color regular, Color dark) {
        super(regular.getRGB(), regular.getAlpha() != 255);
    }

    public JBColor(int rgb, int darkRgb) {
        this(new Color(rgb), new Color(darkRgb));
    }

    public static boolean isBright() {
        return true;
    }

    public static JBColor namedColor(String propertyName) {
        return namedColor(propertyName, Color.GRAY);
    }

    public static JBColor namedColor(String propertyName, Color defaultColor) {
        Color color = UIManager.getColor(propertyName);
        Color chosen = color != null ? color : defaultColor;
        return chosen instanceof JBColor ? (JBColor) chosen : new JBColor(chosen, chosen);
    }

    public static JBColor namedColor(String propertyName, int defaultRgb) {
        return namedColor(propertyName, new Color(defaultRgb));
    }

    public static Color background() {
        return namedColor("Panel.background", Color.WHITE);
    }

    public static Color foreground() {
        return namedColor("Label.foreground", Color.BLACK);
    }

    public static Color border() {
        return namedColor("Component.borderColor", Color.GRAY);
    }
}
