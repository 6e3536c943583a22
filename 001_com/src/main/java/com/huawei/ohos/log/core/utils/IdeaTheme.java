/*
 * Lists the IDE themes this code knows, each paired with a theme name string that has a _@user_
 * prefix and is read through getThemeName.
 */
package com.huawei.ohos.log.core.utils;

/**
 * IdeaTheme
 */
public enum IdeaTheme {
    /**
     * 明亮主题
     */
    LIGHT_THEME("_@user_IntelliJ Light"),

    /**
     * 默认主题
     */
    DEFAULT_THEME("_@user_Default"),

    /**
     * 黑色主题
     */
    DARCULA_THEME("_@user_Darcula");

    private final String themeName;

    IdeaTheme(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeName() {
        return themeName;
    }
}
