// Stand-in for the host's reporter of plug-in problems (host.xml registers it for the core's PluginProblemReporter): it
// makes the PluginException that names the plug-in the class belongs to, as the host does, e.g. for the invalid PSI
// element that PsiUtilCore.ensureValid reports.
package com.intellij.diagnostic;

import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.extensions.PluginDescriptor;

public final class PluginProblemReporterImpl implements PluginProblemReporter {
    @Override
    public PluginException createPluginExceptionByClass(String errorMessage, Throwable cause, Class<?> pluginClass) {
        PluginDescriptor plugin = PluginManager.getPluginByClass(pluginClass);
        return new PluginException(errorMessage, cause, plugin == null ? null : plugin.getPluginId());
    }
}
