// Stand-in for the host's listener of plug-ins being installed and uninstalled.
package com.intellij.ide.plugins;

public interface PluginStateListener {
    default void install(IdeaPluginDescriptor descriptor) {
    }

    default void uninstall(IdeaPluginDescriptor descriptor) {
    }
}
