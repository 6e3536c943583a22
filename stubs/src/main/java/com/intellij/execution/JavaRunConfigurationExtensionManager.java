// Stand-in for the host's JavaRunConfigurationExtensionManager: the pages other plug-ins add to Java run
// configurations; no plug-in here adds one, so none are appended.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.options.SettingsEditorGroup;

public final class JavaRunConfigurationExtensionManager {
    private static final JavaRunConfigurationExtensionManager INSTANCE = new JavaRunConfigurationExtensionManager();

    public static JavaRunConfigurationExtensionManager getInstance() {
        return INSTANCE;
    }

    public <T extends RunConfigurationBase<?>> void appendEditors(T configuration, SettingsEditorGroup<T> group) {
    }
}
