/*
 * Holds one shared icon, loaded once from a bundled SVG resource, that OpenCallStackAction puts on
 * the call stack tool window.
 */
package com.huawei.xray.debug.hos.util;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class HosIconUtil {
    /**
     * the icon show stack frame
     **/
    public static final Icon STACK_FRAME_LIGHT = IconLoader.getIcon("/icons/visual_stack_frame.svg",HosIconUtil.class);
}
