/*
 * Serves as the base for the theme sections: each subclass writes its keys into the given JSON
 * object in getTheme. The helpers here format colors as CSS rgba strings, clamp font sizes and
 * inspect the current look and feel.
 */
package com.huawei.deveco.doctor.ohos.ide.cef.theme;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ide.ui.LafManager;
import com.intellij.util.ui.JBFont;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class BaseTheme {
    /**
     * Root symbols force a dot as the decimal separator; the pattern prints at most three decimals
     * and drops trailing zeros.
     */
    protected static final DecimalFormat DOUBLE_FORMAT = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
    protected static final BigDecimal ALPHA_MAX = new BigDecimal(255d);

    public abstract void getTheme(JSONObject jsonObject);

    protected String parseColor(Color color) {
        BigDecimal bigDecimal = new BigDecimal(color.getAlpha());
        // Alpha 0–255 is scaled to 0–1 with two decimals. For example, alpha 128 gives 0.50,
        // printed "0.5", so the result is rgba(r,g,b,0.5); alpha 255 prints "1".
        String alpha = DOUBLE_FORMAT.format(bigDecimal.divide(ALPHA_MAX, 2 ,RoundingMode.HALF_UP).doubleValue());
        return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + alpha + ")";
    }

    protected String parseColor(Color color, double alphaMore) {
        BigDecimal bigDecimal = new BigDecimal(color.getAlpha());
        // The scaled alpha is then multiplied by alphaMore, so an opaque color with 0.47 gives
        // 1.00 × 0.47 and prints "0.47".
        String alpha = DOUBLE_FORMAT.format(bigDecimal.divide(ALPHA_MAX, 2 ,RoundingMode.HALF_UP).multiply(new BigDecimal(alphaMore)).doubleValue());
        return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + alpha + ")";
    }

    protected String parseFontSize(JBFont font) {
        // control main fontSize in range 10-28, must be an even number.
        int size = font.getSize();
        // For example, 29 clamps to 28, 9 rises to 10, and an odd 13 is lowered to 12.
        if (size > 28) size = 28;
        if (size < 10) size = 10;
        if (Math.abs(size % 2) == 1) size--;
        return size + "px";
    }

    protected String getThemeName() {
        // The name is compared elsewhere against "High contrast" and searched for "Windows".
        return LafManager.getInstance().getCurrentLookAndFeel().getName();
    }

    protected boolean isDarkTheme() {
        // A look counts as dark only when its class name contains DarculaLaf.
        return LafManager.getInstance().getCurrentLookAndFeel().getClassName().contains("DarculaLaf");
    }

    protected boolean isWindowsTheme() {
        return getThemeName().contains("Windows");
    }
}
