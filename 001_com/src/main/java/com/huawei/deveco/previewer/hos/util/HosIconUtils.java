/*
 * Holds two icons, loaded once at class initialization through IconManager, with each path
 * resolved against this class's resources.
 */
package com.huawei.deveco.previewer.hos.util;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

public class HosIconUtils {
    public static final Icon SIMULATOR_LIGHT = loadIcon("icons/icon_debugger.svg");

    public static final Icon PROFILER_LIGHT = loadIcon("icons/icon_profiler.svg");

    private static Icon loadIcon(String icon) {
        return IconManager.getInstance().getIcon(icon, HosIconUtils.class);
    }
}
