// Stand-in for the host's RunConfiguration: a named, checkable run profile made by a factory.
package com.intellij.execution.configurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

public interface RunConfiguration extends RunProfile, Cloneable {
    ConfigurationFactory getFactory();

    default ConfigurationType getType() {
        ConfigurationFactory factory = getFactory();
        // This gives null when there is no factory, whereas the platform gives its unknown
        // configuration type.
        return factory == null ? null : factory.getType();
    }

    void setName(String name);

    Project getProject();

    SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

    default void checkConfiguration() throws RuntimeConfigurationException {
    }

    RunConfiguration clone();

    default java.util.List<com.intellij.execution.BeforeRunTask<?>> getBeforeRunTasks() {
        return java.util.Collections.emptyList();
    }

    default void setBeforeRunTasks(java.util.List<com.intellij.execution.BeforeRunTask<?>> tasks) {
    }
}
