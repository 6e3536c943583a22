/*
 * Supplies the plugin's display name, which is always the fixed default text.
 */
package com.huawei.ace.utils;

/**
 * Plugin information.
 */
public class AcePluginInfo {
    private static final String DEFAULT_ACE_PLUGIN_NAME = "ArkUI Client";

    public static String getPluginName() {
        return DEFAULT_ACE_PLUGIN_NAME;
    }
}
