/*
 * Pairs each theme-dependent control icon with its dark and light forms, and returns the one that
 * matches the current IDE look and feel. getIcon checks the theme again on every call, so after a
 * theme switch the next call returns the matching icon without rebuilding anything.
 */
package com.huawei.deveco.emulator.remote.util;

import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.UITheme;
import com.intellij.ide.ui.laf.UIThemeBasedLookAndFeelInfo;
import com.intellij.util.ui.UIUtil;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Remote Emulator IconPair collection
 *
 */
public enum RmtIconsPair {
    /**
     * Every constant uses the two-argument constructor, so code is null for all of them.
     */
    CLOSE_NORMAL(RmtIcons.CLOSE_NORMAL_DARCULA, RmtIcons.CLOSE_NORMAL),
    DY_NORMAL(RmtIcons.DY_NORMAL_DARCULA, RmtIcons.DY_NORMAL),
    RING_NORMAL(RmtIcons.RING_NORMAL_DARCULA, RmtIcons.RING_NORMAL),
    TRIANGLE_NORMAL(RmtIcons.TRIANGLE_NORMAL_DARCULA, RmtIcons.TRIANGLE_NORMAL),
    SQUARE_NORMAL(RmtIcons.SQUARE_NORMAL_DARCULA, RmtIcons.SQUARE_NORMAL),
    UPLOAD_NORMAL(RmtIcons.UPLOAD_NORMAL_DARCULA, RmtIcons.UPLOAD_NORMAL),
    SCREEN_NORMAL(RmtIcons.SCREEN_NORMAL_DARCULA, RmtIcons.SCREEN_NORMAL),
    DPI_NORMAL(RmtIcons.DPI_NORMAL_DARCULA, RmtIcons.DPI_NORMAL),
    LEFT_TIME(RmtIcons.LEFT_TIME_DARCULA, RmtIcons.LEFT_TIME),
    REMOTE_DEVICE(RmtIcons.REMOTE_DEVICE_DARCULA, RmtIcons.REMOTE_DEVICE);

    private String code = null;

    private final Icon iconDark;

    private final Icon iconLight;

    RmtIconsPair(Icon iconDark, Icon iconLight) {
        this(null, iconDark, iconLight);
    }

    RmtIconsPair(String code, Icon iconDark, Icon iconLight) {
        this.code = code;
        this.iconDark = iconDark;
        this.iconLight = iconLight;
    }

    /**
     * Returns null for every constant declared above.
     */
    public String getCode() {
        return code;
    }

    public Icon getIcon() {
        if (isDarkTheme()) {
            return iconDark;
        } else {
            return iconLight;
        }
    }

    public static boolean isDarkTheme() {
        // Darcula is checked first. Otherwise a theme-based look and feel reports its own dark
        // flag, and any other look and feel, or one with no theme, counts as light.
        if (UIUtil.isUnderDarcula()) {
            return true;
        } else {
            LafManager lafManager = LafManager.getInstance();
            UIManager.LookAndFeelInfo currentLafInfo = lafManager.getCurrentLookAndFeel();
            UITheme theme = null;
            if (currentLafInfo instanceof UIThemeBasedLookAndFeelInfo){
                theme = ((UIThemeBasedLookAndFeelInfo) currentLafInfo).getTheme();
            }
            if (theme != null) {
                return theme.isDark();
            } else {
                return false;
            }
        }
    }
}
