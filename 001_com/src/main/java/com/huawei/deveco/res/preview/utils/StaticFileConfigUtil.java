/*
 * Resolves the filesystem locations the preview code needs. One is the installed plugin's
 * directory with a "config-json-visualized-server" subfolder appended. The others are relative
 * paths under "public" for the static files and the initializing and index pages. The relative
 * paths are not joined to the installation path here, so callers must choose the base they are
 * resolved against.
 */
package com.huawei.deveco.res.preview.utils;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginDescriptor;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static File Configuration Utility
 */
public class StaticFileConfigUtil {
    private static final Logger LOGGER = Logger.getInstance(StaticFileConfigUtil.class);

    /**
     * Get Plugin Installation Path
     *
     * @return path
     */
    @Nullable
    public static Path getPluginInstallationPath() {
        // Looks up the descriptor of the plugin whose class loader loaded this class; without one
        // there is no installation path, so null is returned after a warning.
        PluginDescriptor pluginDescriptor = PluginManager.getPluginByClass(StaticFileConfigUtil.class);
        if (pluginDescriptor == null) {
            LOGGER.warn("pluginDescriptor is null");
            return null;
        }
        // A second lookup by plugin id gives the descriptor that exposes getPluginPath; null here
        // also makes the method return null.
        IdeaPluginDescriptor plugin = PluginManagerCore.getPlugin(pluginDescriptor.getPluginId());
        return plugin == null
            ? null
            : plugin.getPluginPath().normalize().resolve("config-json-visualized-server");
    }

    /**
     * Get Initializing Page Path
     *
     * @return path
     */
    @NotNull
    public static Path getInitializingPagePath() {
        // Joining the string form of the base keeps the result relative, for example "public" and
        // "initializing.html" give public/initializing.html with the platform separator.
        return Paths.get(getStaticFileServePath().toString(), "initializing.html");
    }

    /**
     * Get Static File Path
     *
     * @return path
     */
    @NotNull
    public static Path getStaticFileServePath() {
        // Relative path, so it resolves against whatever base directory the caller or the process
        // uses.
        return Paths.get("public");
    }

    /**
     * Get Index Page Path
     *
     * @return path
     */
    @NotNull
    public static Path getIndexPagePath() {
        return Paths.get(getStaticFileServePath().toString(), "index.html");
    }
}
