package com.huawei.deveco.xraydebug.ohos.util;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginId;

import java.util.Objects;

/**
 * Plugin Harmony related util class
 */
public class PluginHarmonyUtil {
    /**
     * Check the xraydebug plugin registration
     *
     * @return true if the xraydebug plugin is not found
     */
    public static boolean hasInstalledHarmonyXray() {
        String harmonyPluginId = "com.huawei.deveco.ide.xraydebug";
        PluginId currentPluginId = PluginId.getId(harmonyPluginId);
        Objects.requireNonNull(currentPluginId, "currentPluginId should not be null");
        IdeaPluginDescriptor currentPlugin = PluginManagerCore.getPlugin(currentPluginId);
        // Returns true only when no plugin with this id is registered; an installed plugin gives
        // false.
        return currentPlugin == null;
    }
}
