/*
 * Maps the IDE's look to one of three theme names: dark under Darcula, light otherwise.
 * high-contrast overrides both whenever the global editor color scheme's name equals the marker.
 */
package com.huawei.deveco.debugger.ohos.util;

import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.util.ui.UIUtil;

/**
 * Theme Util
 */
public class ThemeUtil {
    /**
     * light theme
     */
    public static final String LIGHT_THEME = "light";

    /**
     * dark theme
     */
    public static final String DARK_THEME = "dark";

    /**
     * high contrast theme
     */
    public static final String HIGH_CONTRAST_THEME = "high-contrast";

    /**
     * The exact name of the global editor scheme that selects the high-contrast theme.
     */
    private static final String HIGH_CONTRAST_THEME_MARK = "_@user_High contrast";

    /**
     * 获取当前主题
     *
     * @return 当前主题
     */
    public static String getThemeUI() {
        String theme = UIUtil.isUnderDarcula() ? DARK_THEME : LIGHT_THEME;
        if (HIGH_CONTRAST_THEME_MARK.equals(EditorColorsManager.getInstance()
            .getGlobalScheme()
            .getName())) {
            theme = HIGH_CONTRAST_THEME;
        }
        return theme;
    }
}
