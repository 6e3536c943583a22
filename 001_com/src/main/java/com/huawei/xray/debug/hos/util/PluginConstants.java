/*
 * Shared string constants; the click, for and more-items strings label the expandable message
 * nodes that HarmonyClientInfoParser builds.
 */
package com.huawei.xray.debug.hos.util;

public class PluginConstants {

    public static final String VIEW_STACK_FRAME = "view-stackFrame";
    public static final String XRAY = "xray-debugger";
    /**
     * Used both as the search text in a message and as the suffix kept after cutting it.
     */
    public static final String MORE_ITEMS = "more items.";
    public static final String CLICK = "Click";
    public static final String FOR = "for";
    public static final String SPACE = " ";
    public static final String DOT = ".";
}
