package com.huawei.deveco.xraydebug.ohos.util;

import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.util.ui.UIUtil;

/**
 * ThemeUtil , the theme of application
 */
public class ThemeUtil {
    /**
     * flag of light theme
     */
    public static final String LIGHT_THEME = "light";

    /**
     * flag of dark theme
     */
    public static final String DARK_THEME = "dark";

    /**
     * flag of high-contrast theme
     */
    public static final String HIGH_CONTRAST_THEME = "high-contrast";

    private static final String HIGH_CONTRAST_THEME_MARK = "_@user_High contrast";

    /**
     * Get application theme and return
     *
     * @return theme
     */
    public static String getThemeUI() {
        // Dark covers only Darcula; every other look and feel counts as light.
        String theme = UIUtil.isUnderDarcula() ? DARK_THEME : LIGHT_THEME;

        // High contrast overrides dark or light. It is detected only by the exact name of the
        // global editor scheme.
        if (HIGH_CONTRAST_THEME_MARK.equals(EditorColorsManager.getInstance().getGlobalScheme().getName())) {
            theme = HIGH_CONTRAST_THEME;
        }

        return theme;
    }
}
