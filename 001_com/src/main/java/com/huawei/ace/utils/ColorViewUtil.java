/*
 * Turns color text from ArkUI sources into java.awt.Color values and back into text. transToColor
 * strips spaces and tries hex, then rgb/rgba, then a named color from ColorConstants.COLOR_MAP.
 * Named colors are looked up only when the element sits in an hml or css file. Hex input of 3, 4,
 * 6 or 8 digits goes through getHexColor, and rgb/rgba input goes through getRgbColor. Input that
 * fits no form, or that fails to parse, gives null. transColorToString writes a color as
 * "#aarrggbb" or as "rgba(r, g, b, a)".
 */
package com.huawei.ace.utils;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.MathUtil;

import java.awt.Color;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Color view util.
 */
public class ColorViewUtil {
    /**
     * rgb color prefix.
     */
    public static final String ACE_COLOR_RGB = "rgb";

    /**
     * rgba color prefix.
     */
    public static final String ACE_COLOR_RGBA = "rgba";

    /**
     * hex color format.
     */
    public static final String ACE_COLOR_HEX_EIGHT_FORMAT = "#%02x%02x%02x%02x";

    /**
     * rgba color format.
     */
    public static final String ACE_COLOR_RGBA_FORMAT = "rgba(%d, %d, %d, %.2f)";

    public static final Integer ACE_COLOR_ICON_SIZE = 8;

    /**
     * rgb color regex.
     */
    private static final Pattern RGB_COLOR_PATTERN = Pattern.compile(
            "^rgb\\([a-f0-9]+,[a-f0-9]+,[a-f0-9]+\\)$|" +
                    "^rgba\\([a-f0-9]+,[a-f0-9]+,[a-f0-9]+\\)$|" +
                    "^rgba\\([a-f0-9]+,[a-f0-9]+,[a-f0-9]+,[0|1]?(.\\d+)?\\)$");

    /**
     * hex color regex.
     */
    private static final Pattern HEX_COLOR_PATTERN = Pattern.compile("^#[a-zA-Z0-9]{3,8}$");
    /**
     * File extensions in which named colors from ColorConstants.COLOR_MAP are accepted by
     * transToColor.
     */
    private static final String HML_EXTENSION = "hml";
    private static final String CSS_EXTENSION = "css";

    /**
     * Doubles every digit after the '#' and keeps the '#' itself. For example, "#f0a" becomes
     * "#ff00aa" and "#8f0a" becomes "#88ff00aa".
     */
    private static String getStandardValueByRepeat(String value) {
        return "#" + value.substring(1).chars().mapToObj(i -> (char) i).map(ch -> "" + ch + ch).collect(Collectors.joining());
    }

    /**
     * Obtains the color of the HexValue.
     *
     * @param value value
     * @return Color
     */
    public static Color getHexColor(String value) {
        try {
            // Eight characters are read as alpha, red, green and blue. Letters past 'f' pass this
            // check, but they make Long.valueOf throw NumberFormatException, so the catch below
            // returns null.
            if (Pattern.matches("^#[a-zA-Z0-9]{8}$", value)) {
                return getColorByEightDigit(value);
            } else if (Pattern.matches("^#[a-fA-F0-9]{3}$", value)) {
                // The short "#rgb" form is widened to "#rrggbb" and decoded as an opaque color.
                return Color.decode(getStandardValueByRepeat(value));
            } else if (Pattern.matches("^#[a-fA-F0-9]{4}$", value)) {
                // The "#argb" form is widened to "#aarrggbb" so that it can reuse the eight-digit
                // path.
                return getColorByEightDigit(getStandardValueByRepeat(value));
            } else if (Pattern.matches("^#[a-fA-F0-9]{6}$", value)) {
                return Color.decode(value);
            } else {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Color getColorByEightDigit(String value) {
        // Parsed as a long so that an alpha byte of 0x80 or more does not overflow an int. For
        // "#80ff0000", alpha is 0x80 and red is 0xff.
        long colorValue = Long.valueOf(value.substring(1), 16);
        float fAlpha = (colorValue >> 24) / 255.0f;
        float fRed = ((colorValue >> 16) & 0xFF) / 255.0f;
        float fGreen = ((colorValue >> 8) & 0xFF) / 255.0f;
        float fBlue = (colorValue & 0xFF) / 255.0f;
        return new Color(getFloatColor(fRed), getFloatColor(fGreen), getFloatColor(fBlue), fAlpha);
    }

    /**
     * Checks whether the string is a hex color.
     *
     * @param colorStr string
     * @return boolean
     */
    public static boolean isHexColor(String colorStr) {
        // Runs of spaces are removed first, so "# fff" is checked as "#fff".
        String newColorStr = colorStr.replaceAll(" +", "");
        return HEX_COLOR_PATTERN.matcher(newColorStr).find();
    }

    /**
     * Checks whether the string is an RGB color.
     *
     * @param rgbStr RGB string
     * @return boolean
     */
    public static boolean isRgbColor(String rgbStr) {
        String newRgbStr = rgbStr.replaceAll(" +", "");
        return RGB_COLOR_PATTERN.matcher(newRgbStr).find();
    }

    /**
     * Convert string to color.
     *
     * @param colorStr colorStr
     * @param color    color
     * @return color
     */
    public static Color transToColor(@NotNull String colorStr, @NotNull PsiElement color) {
        // Hex is tried before rgb, and named colors come last. Spaces are removed once here, so
        // the checks below see the compacted string.
        String newColorStr = colorStr.replaceAll(" +", "");
        if (isHexColor(newColorStr)) {
            return getHexColor(newColorStr);
        } else if (isRgbColor(newColorStr)) {
            return getRgbColor(newColorStr);
        } else if (Optional.ofNullable(color.getContainingFile())
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getExtension)
                .filter(extension -> extension.equals(HML_EXTENSION) || extension.equals(CSS_EXTENSION))
                .isPresent() && ColorConstants.COLOR_MAP.containsKey(newColorStr)) {
            return ColorConstants.COLOR_MAP.get(newColorStr);
        }
        return null;
    }

    /**
     * Converts a color to its string form.
     *
     * @param color color
     * @param isRgb whether to use the rgba form instead of the hex form
     * @return color string
     */
    public static String transColorToString(@NotNull Color color, boolean isRgb) {
        if (isRgb) {
            // Locale.ROOT keeps '.' as the decimal mark. Alpha 128 gives 128/255 = 0.50196,
            // printed as "0.50".
            return String.format(Locale.ROOT, ACE_COLOR_RGBA_FORMAT, color.getRed(), color.getGreen(), color.getBlue(),
                    color.getAlpha() / (float) 255);
        } else {
            // Alpha comes first, in lowercase hex, which matches the order getHexColor reads.
            // Opaque red prints as "#ffff0000".
            return String.format(Locale.ROOT, ACE_COLOR_HEX_EIGHT_FORMAT, color.getAlpha(), color.getRed(),
                    color.getGreen(), color.getBlue());
        }
    }

    private static Color getRgbColor(String rgbStr) {
        if (StringUtil.isEmpty(rgbStr)) {
            return null;
        }

        boolean isRgb = isRgbColor(rgbStr);
        if (!isRgb) {
            return null;
        }

        // The numbers are taken from between the first '(' and the first ')'.
        int leftBraceIndex = rgbStr.indexOf("(");
        int rightBraceIndex = rgbStr.indexOf(")");
        if (leftBraceIndex == -1 || rightBraceIndex == -1) {
            return null;
        }
        String rgbValue = rgbStr.substring(leftBraceIndex + 1, rightBraceIndex);
        String[] rgbValueArray = rgbValue.split(",");
        try {
            // Fewer than three components cannot form a color, so null is returned.
            if (rgbValueArray.length < 3) {
                return null;
            }
            int rv = Integer.parseInt(rgbValueArray[0]);
            int gv = Integer.parseInt(rgbValueArray[1]);
            int bv = Integer.parseInt(rgbValueArray[2]);
            if (rgbValueArray.length > 3) {
                float av = Float.parseFloat(rgbValueArray[3]);
                // Alpha must lie between 0 and 1.
                if (av > 1 || av < 0) {
                    return null;
                }
                // Alpha is scaled to 0-255 and rounded. For "rgba(255,0,0,0.5)", 0.5 * 255 =
                // 127.5, which rounds to 128.
                return new Color(getIntColor(rv), getIntColor(gv), getIntColor(bv), Math.round(av * 255));
            } else {
                // With no fourth component the color is fully opaque.
                return new Color(getIntColor(rv), getIntColor(gv), getIntColor(bv));
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int getIntColor(int value) {
        // Out-of-range channels are clamped rather than rejected, so "rgb(300,0,0)" gives red 255.
        return MathUtil.clamp(value, 0, 255);
    }

    private static float getFloatColor(float value) {
        return MathUtil.clamp(value, 0F, 255F);
    }
}
