package com.huawei.deveco.res.palette;

import java.awt.Color;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * The colour a colour resource value stands for, as the gutter shows it: "#RGB", "#ARGB", "#RRGGBB" or "#AARRGGBB"
 * (hexadecimal, alpha first).
 */
public final class ColorProviderUtil {
    private static final Pattern HEX_COLOR = Pattern.compile("#([0-9a-fA-F]{3,4}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})");

    private ColorProviderUtil() {
    }

    /**
     * The colour of a value, or null when the value is no colour.
     *
     * @param value the value, such as "#FF0000" or "#80FF0000"
     * @return the colour, with its alpha
     */
    @Nullable
    public static Color getTipsColor(@Nullable String value) {
        if (value == null || !HEX_COLOR.matcher(value.trim()).matches()) {
            return null;
        }
        String hex = value.trim().substring(1);
        if (hex.length() <= 4) {
            // each digit stands for two: "#F00" is "#FF0000"
            StringBuilder full = new StringBuilder();
            for (char digit : hex.toCharArray()) {
                full.append(digit).append(digit);
            }
            hex = full.toString();
        }
        long argb = Long.parseLong(hex, 16);
        int alpha = hex.length() == 8 ? (int) (argb >>> 24) : 0xFF;
        return new Color((int) (argb >> 16) & 0xFF, (int) (argb >> 8) & 0xFF, (int) argb & 0xFF, alpha);
    }
}
