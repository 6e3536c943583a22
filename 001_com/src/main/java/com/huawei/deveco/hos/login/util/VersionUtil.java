/*
 * Holds plugin version lookup and update settings. getCurrentVersion searches the IDE's loaded
 * plugins for the descriptor whose id equals PLUGIN_ID and returns its version, falling back to
 * "0.0.0". The update flag and update type are static fields shared by all callers, starting as
 * true and UPDATE_CHECK.
 */
package com.huawei.deveco.hos.login.util;

import com.huawei.deveco.hos.login.IdeProperties;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.extensions.PluginId;

import java.util.List;

/**
 * get local version
 *
 */
public class VersionUtil {
    /**
     * plugin id
     */
    public static final String PLUGIN_ID = IdeProperties.getProperty("hiai.plugin.id");

    /**
     * default version
     */
    private static final String DEFAULT_VERSION = "0.0.0";

    /**
     * A static field, so a change through setIsUpdate is seen by every caller in the JVM.
     */
    private static boolean isUpdate = true;

    private static UpdateType updateType = UpdateType.UPDATE_CHECK;

    public static boolean isUpdate() {
        return isUpdate;
    }

    public static void setIsUpdate(boolean isUpdate) {
        VersionUtil.isUpdate = isUpdate;
    }

    public static UpdateType getUpdateType() {
        return updateType;
    }

    public static void setUpdateType(UpdateType updateType) {
        VersionUtil.updateType = updateType;
    }

    /**
     * get local version
     *
     * @return String
     */
    public static String getCurrentVersion() {
        IdeaPluginDescriptor[] pluginDescriptors = PluginManager.getPlugins();
        if (pluginDescriptors == null || pluginDescriptors.length == 0) {
            return DEFAULT_VERSION;
        }
        for (IdeaPluginDescriptor pluginDescriptor : pluginDescriptors) {
            // Returns the version of the first descriptor whose id matches. If none matches, the
            // default is returned.
            if (pluginDescriptor.getPluginId().equals(PluginId.getId(PLUGIN_ID))) {
                return pluginDescriptor.getVersion();
            }
        }
        return DEFAULT_VERSION;
    }

    private static void addPlugin(List<IdeaPluginDescriptor> ideaPluginDescriptors,
        List<IdeaPluginDescriptor> myPluginDescriptors) {
        for (IdeaPluginDescriptor pluginDescriptor : ideaPluginDescriptors) {
            PluginId pluginId = pluginDescriptor.getPluginId();
            if (pluginId == null) {
                continue;
            }
            myPluginDescriptors.add(pluginDescriptor);
        }

        // Sorts by plain string comparison of the versions, highest first.
        myPluginDescriptors.sort((o1, o2) -> o2.getVersion().compareTo(o1.getVersion()));
    }
}
