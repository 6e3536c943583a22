// Stand-in for the host's plug-in installer: it keeps the plug-in state listeners (nothing is installed here).
package com.intellij.ide.plugins;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PluginInstaller {
    private static final List<PluginStateListener> LISTENERS = new CopyOnWriteArrayList<>();

    private PluginInstaller() {
    }

    public static void addStateListener(PluginStateListener listener) {
        LISTENERS.add(listener);
    }
}
