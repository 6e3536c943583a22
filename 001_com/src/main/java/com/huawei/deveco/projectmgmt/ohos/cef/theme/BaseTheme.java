/*
 * Base for the theme sections: each subclass writes its keys into a given JSON object, using the
 * helpers here to turn AWT colors, fonts and insets into CSS text and to test the current
 * look-and-feel.
 */
package com.huawei.deveco.projectmgmt.ohos.cef.theme;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ide.ui.LafManager;
import com.intellij.util.ui.JBFont;

import java.awt.Color;
import java.awt.Insets;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class BaseTheme {
    /**
     * Locale.ROOT keeps a dot as decimal separator; the pattern drops trailing zeros, so 0.50
     * prints as 0.5 and 1.00 as 1.
     */
    protected static final DecimalFormat DOUBLE_FORMAT = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
    protected static final BigDecimal ALPHA_MAX = new BigDecimal("255");


    public abstract void getTheme(JSONObject jsonObject);

    protected String parseColor(Color color) {
        BigDecimal bigDecimal = new BigDecimal(color.getAlpha());
        // Alpha is divided by 255 and rounded half-up to two places: 128 gives 0.5, and 255 gives
        // 1.
        String alpha = DOUBLE_FORMAT.format(bigDecimal.divide(ALPHA_MAX, 2, RoundingMode.HALF_UP).doubleValue());
        return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + alpha + ")";
    }

    protected String parseColor(Color color, double alphaMore) {
        BigDecimal bigDecimal = new BigDecimal(color.getAlpha());
        String alpha = DOUBLE_FORMAT.format(bigDecimal.divide(ALPHA_MAX, 2, RoundingMode.HALF_UP)
                .multiply(new BigDecimal(alphaMore)).doubleValue());
        return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + alpha + ")";
    }

    protected String parseFontSize(JBFont font) {
        int size = font.getSize();
        if (size > 28) {
            size = 28;
        }
        if (size < 10) {
            size = 10;
        }
        // Odd sizes drop by one after clamping: 13 gives 12px, 9 gives 10px, and 30 gives 28px.
        if (Math.abs(size % 2) == 1) {
            size = size - 1;
        }
        return size + "px";
    }

    protected String getThemeName() {
        return LafManager.getInstance().getCurrentLookAndFeel().getName();
    }

    protected boolean isDarkTheme() {
        return LafManager.getInstance().getCurrentLookAndFeel().getClassName().contains("DarculaLaf");
    }

    protected boolean isWindowsTheme() {
        return getThemeName().contains("Windows");
    }

    protected String parseInsets(Insets insets) {
        // CSS shorthand order: top, right, bottom, left.
        return insets.top + "px " + insets.right + "px " + insets.bottom + "px " + insets.left + "px";
    }
}
