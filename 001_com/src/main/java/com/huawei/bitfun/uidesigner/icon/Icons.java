/*
 * Loads the plugin's fixed icons once, as static fields, from image paths resolved relative to
 * this class; light and dark variants are separate fields, and load resolves any other path the
 * same way.
 */
package com.huawei.bitfun.uidesigner.icon;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * codeless icons
 *
 */
public class Icons {

    public static final Icon VISUAL_FILE_ICON = load("/icons/icon.png");

    public static final Icon VISUAL_PAGE_LIGHT_ICON = load("/icons/page_light.png");

    public static final Icon VISUAL_PAGE_DARK_ICON = load("/icons/page_dark.png");

    public static final Icon VISUAL_COMP_LIGHT_ICON = load("/icons/comp_light.png");

    public static final Icon VISUAL_COMP_DARK_ICON = load("/icons/comp_dark.png");

    public static final Icon ERROR_PAGE_PLACEHOLDER = load("/icons/device_unsupported_light.png");

    public static Icon load(String path) {
        return IconLoader.getIcon(path, Icons.class);
    }
}
