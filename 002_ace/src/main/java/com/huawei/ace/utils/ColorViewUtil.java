/*
 * Turns a color string into a java.awt.Color: eight characters after "#" are read as red, green,
 * blue, alpha; "#RGB" is doubled out to "#RRGGBB"; anything else goes to Color.decode, and a parse
 * failure yields null.
 */
package com.huawei.ace.utils;

import java.awt.Color;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ColorViewUtil {

    // Expands the "#RGB" shorthand to "#RRGGBB".
    private static String getValueByThreeDigit(String value){
        String strColor;

        if (StringUtils.isEmpty(value))
            return "";

        String r = value.substring(1, 2);
        String g = value.substring(2, 3);
        String b = value.substring(3, 4);
        // For example "#F0A" becomes "#FF00AA".
        strColor = "#" + r + r + g  + g + b +b;

        return strColor;
    }

    public static Color getHexColor(String value) {
        try {
            // Eight digits are read as #RRGGBBAA.
            if (Pattern.matches("^#[a-zA-Z0-9]{8}$", value)) {
                Long var = Long.valueOf(value.substring(1), 16);
                float fRed,fGreen,fBlue,fAlpha;
                // For "#FF000080" the value is 0xFF000080; shifting right 24 leaves 255, so red is
                // 1.0, and alpha is 128/255, about 0.5.
                fRed = (float)((var >> 24)/255.0F);
                fGreen = (float)((var >> 16 & 0xFF)/255.0F);
                fBlue = (float)((var >> 8 & 0xFF)/255.0F);
                fAlpha = (float)((var & 0xFF)/255.0F);
                return new Color(fRed, fGreen, fBlue, fAlpha);
            } else if (Pattern.matches("^#[a-fA-F0-9]{3}$", value)) {
                return Color.decode(getValueByThreeDigit(value));
            }
            // Covers six-digit forms such as "#00FF00".
            return Color.decode(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
