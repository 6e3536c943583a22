/*
 * Loads the previewer's toolbar and window icons as static final fields. They are loaded once,
 * when the class is first initialized, and later reads reuse them. Each one comes through
 * IconManager, with the path given relative to IconUtils's own resources.
 */
package com.huawei.deveco.previewer.ohos.util;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/**
 * Icon management
 */
public class IconUtils {
    /**
     * Hot refresh default icon
     */
    public static final Icon WHITE_HOTRELOAD_DISABLE = loadIcon("icons/" +
            "icon_hotreload_disable.svg");

    /**
     * Menu bar hot refresh icon based on status
     */
    public static final Icon WHITE_HOTRELOAD_ENABLE = loadIcon("icons/" +
            "icon_hotreload_enable.svg");

    /**
     * Previewer log
     */
    public static final Icon PREVIEWER_LOG = loadIcon("icons/" +
            "icon_log.svg");

    /**
     * Previewer log filter
     */
    public static final Icon PREVIEWER_LOG_FILTER = loadIcon("icons/" +
            "icon_log_filter.svg");

    /**
     * Refresh
     */
    public static final Icon PREVIEWER_REFRESH = loadIcon("/icons/refresh.svg");

    /**
     * Inspector
     */
    public static final Icon INSPECTOR_LIGHT = loadIcon("icons/" +
            "icon_inspector.svg");

    /**
     * Toolbar previewer
     */
    public static final Icon TOOLBAR_PREVIEWER_LIGHT = loadIcon("icons/" +
            "icon_toolbar_previewer.svg");

    /**
     * Previewer
     */
    public static final Icon PREVIEWER_LIGHT = loadIcon("icons/" +
            "icon_previewer.svg");

    /**
     * Each field calls this once during class initialization; every path starts with "icons/" and
     * no leading slash, except the refresh icon, which starts with "/icons/".
     */
    private static Icon loadIcon(String path) {
        return IconManager.getInstance().getIcon(path, IconUtils.class);
    }
}
