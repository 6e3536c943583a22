// Stand-in for the host's Gray: shades of grey by level, as named constants (only those the project reads).
package com.intellij.ui;

import java.awt.Color;

/**
 * Each shade sets red, green and blue to its level, and get builds a new object on every call.
 */
public final class Gray extends Color {
    public static final Gray _0 = new Gray(0);
    public static final Gray _33 = new Gray(33);
    public static final Gray _50 = new Gray(50);
    public static final Gray _96 = new Gray(96);
    public static final Gray _100 = new Gray(100);
    public static final Gray _120 = new Gray(120);
    public static final Gray _135 = new Gray(135);
    public static final Gray _140 = new Gray(140);
    public static final Gray _186 = new Gray(186);
    public static final Gray _192 = new Gray(192);
    public static final Gray _211 = new Gray(211);
    public static final Gray _220 = new Gray(220);
    public static final Gray _242 = new Gray(242);
    public static final Gray _246 = new Gray(246);
    public static final Gray _251 = new Gray(251);
    public static final Gray _255 = new Gray(255);

    private Gray(int level) {
        super(level, level, level);
    }

    public static Gray get(int level) {
        return new Gray(level);
    }

    public Color withAlpha(int alpha) {
        return new Color(getRed(), getGreen(), getBlue(), alpha);
    }
}
