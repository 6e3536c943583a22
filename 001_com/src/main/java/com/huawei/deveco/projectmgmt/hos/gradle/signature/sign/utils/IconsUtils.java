package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Icons Utils.
 */
public class IconsUtils {

    /**
     * The HELP_ICON.
     */
    public static final Icon HELP_ICON = load("/icons/help.svg");

    /**
     * The fingerprint_ICON.
     */
    public static final Icon FINGERPRINT_ICON = load("/icons/icon_fingerprint.svg");

    /**
     * The fingerprint_select icon.
     */
    public static final Icon FINGERPRINT_SELECT_ICON = load("/icons/icon_fingerprint-select.svg");

    /**
     * The icon multiplier.
     */
    public static final Icon APP_MULTIPLIER = load("/icons/App_Multiplier.svg");

    /**
     * get icon by path.
     *
     * @param path icon path
     * @return icon, or null if not found
     */
    public static Icon load(String path){
        // findIcon returns null when the resource is missing, so any icon constant here may be
        // null.
        return IconLoader.findIcon(path);
    }

}
