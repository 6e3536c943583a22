/*
 * Loads the menu icons for JS components and for the ability kinds once, as static constants, from
 * SVG resources on the classpath through IconLoader.
 */
package com.huawei.deveco.projectmgmt.hos.utils;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * HosIconUtil
 *
 */
public class HosIconUtil {
    /**
     * ACE图标
     */
    public static final Icon JS_COMPONENT = load("/icons/menu_icons/js-component.svg");


    /**
     * ABILITY
     */
    public static final Icon HOS_ABILITY = load("/icons/menu_icons/ability.svg");

    /**
     * HOS PAGE_ABILITY图标
     */
    public static final Icon MENU_PAGE_ABILITY = load("/icons/menu_icons/page-ability.svg");

    /**
     * HOS DATA_ABILITY图标
     */
    public static final Icon MENU_DATA_ABILITY = load("/icons/menu_icons/data-ability.svg");

    /**
     * HOS SERVICE_ABILITY图标
     */
    public static final Icon MENU_SERVICE_ABILITY = load("/icons/menu_icons/service-ability.svg");


    /**
     * IconLoader.findIcon returns null when the resource cannot be found, so any constant may be
     * null.
     */
    public static Icon load(String path) {
        return IconLoader.findIcon(path);
    }
}
