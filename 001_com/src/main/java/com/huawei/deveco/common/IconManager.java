/*
 * Loads the plugin's light and dark SVG icons once, as static constants resolved against this
 * class's resources.
 */
package com.huawei.deveco.common;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * 图标管理类
 */
public class IconManager {
    public static final Icon CODE_COMPLETION = IconLoader.getIcon("/META-INF/pluginIcon.svg", IconManager.class);
    public static final Icon CODE_COMPLETION_DARK = IconLoader.getIcon("/META-INF/pluginIcon_dark.svg", IconManager.class);

}
