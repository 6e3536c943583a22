package com.huawei.deveco.xraydebug.ohos.util;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Icon util of x ray debug tool panel
 */
public class IconUtil {
    /**
     * Icon of tool window in light theme.
     */
    public static final Icon DEBUG_TOOL_WINDOW_LIGHT = IconLoader.getIcon("/icons/visual_debug.svg", IconUtil.class);
}
