// Stand-in for the host's PluginManager (in place of the core's, which knows a plug-in only by the class loader the
// host makes for it): the start loads the plug-in from the class path, so a class belongs to the installed plug-in
// whose folder holds the jar or folder the class came from (the plug-in home, where its resources are). Only the
// members that are called.
package com.intellij.ide.plugins;

import com.intellij.ide.plugins.cl.PluginAwareClassLoader;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;

public final class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public static IdeaPluginDescriptor[] getPlugins() {
        return PluginManagerCore.getPlugins();
    }

    public IdeaPluginDescriptor findEnabledPlugin(PluginId id) {
        IdeaPluginDescriptor plugin = PluginManagerCore.getPlugin(id);
        return plugin == null || PluginManagerCore.isDisabled(id) ? null : plugin;
    }

    /** The plug-in of the class: its loader's, else the installed plug-in whose folder holds the class's source. */
    public static PluginDescriptor getPluginByClass(Class<?> aClass) {
        if (aClass.getClassLoader() instanceof PluginAwareClassLoader) {
            return ((PluginAwareClassLoader) aClass.getClassLoader()).getPluginDescriptor();
        }
        CodeSource source = aClass.getProtectionDomain().getCodeSource();
        if (source == null || source.getLocation() == null) {
            return null;
        }
        Path location;
        try {
            location = Paths.get(source.getLocation().toURI()).toAbsolutePath().normalize();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
        for (IdeaPluginDescriptor plugin : PluginManagerCore.getPlugins()) {
            if (plugin.getPluginPath() != null
                && location.startsWith(plugin.getPluginPath().toAbsolutePath().normalize())) {
                return plugin;
            }
        }
        return null;
    }

    public static PluginId getPluginByClassName(String className) {
        try {
            PluginDescriptor plugin = getPluginByClass(Class.forName(className, false,
                PluginManager.class.getClassLoader()));
            return plugin == null ? null : plugin.getPluginId();
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static PluginId getPluginByClassNameAsNoAccessToClass(String className) {
        return getPluginByClassName(className);
    }
}
