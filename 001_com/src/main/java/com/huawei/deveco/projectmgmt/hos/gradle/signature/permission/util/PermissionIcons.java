package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Restricted permission util for load icon data.
 */
public class PermissionIcons {
    /**
     * Loaded once when the class initialises. findIcon gives null when the path is not on the
     * classpath.
     */
    public static final Icon HELP_ICON = load("/icons/permission/help.svg");
    public static final Icon INFO_ICON = load("/icons/permission/info.svg");
    public static final Icon WARNING_ICON = load("/icons/permission/warning.svg");

    /**
     * Method to load icon.
     *
     * @param path path for icon
     * @return icon.
     */
    public static Icon load(String path) {
        return IconLoader.findIcon(path);
    }
}
