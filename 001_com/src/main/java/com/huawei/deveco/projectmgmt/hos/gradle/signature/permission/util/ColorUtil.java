package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util;

import com.intellij.util.ui.UIUtil;

import java.awt.Color;

/**
 * This utility class are used to get the font color in the normal, selected, or unselected status.
 * Colors will change with different background colors.
 */
public class ColorUtil {

    /**
     * This utility class are used to get the selected color of check box.
     *
     * @return Return the selected color of check box.
     */
    public static Color getSelectedColor() {
        // Darcula is checked on every call, so a theme switch takes effect on the next call.
        if (UIUtil.isUnderDarcula()) {
            return Color.decode("#0076FF");
        }
        return Color.decode("#3391FF");
    }

    /**
     * This utility class are used to get the normal color of the check box text.
     *
     * @return Return the normal color of the check box text.
     */
    public static Color getNormalTextColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.decode("#FFFFFF");
        }
        return Color.decode("#212121");
    }

    /**
     * This utility class are used to get the color of background.
     *
     * @return Return the color of background.
     */
    public static Color getBackgroundColor() {
        // Background colour, picked the same way as the other getters: one value for Darcula and
        // one for other themes.
        if (UIUtil.isUnderDarcula()) {
            return Color.decode("#3C3F41");
        }
        return Color.decode("#f2f2f2");
    }

    /**
     * This utility class are used to get the color of the unselected check box border.
     *
     * @return Return the color of the unselected check box border.
     */
    public static Color getUnSelectedBorderColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.decode("#5B5F66");
        }
        return Color.decode("#9E9E9E");
    }
}
