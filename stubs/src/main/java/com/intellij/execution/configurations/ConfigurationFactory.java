// Stand-in for the host's ConfigurationFactory: makes the run configurations of a type.
package com.intellij.execution.configurations;

import com.intellij.openapi.components.BaseState;
import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
    private final ConfigurationType type;

    protected ConfigurationFactory(ConfigurationType type) {
        this.type = type;
    }

    public RunConfiguration createConfiguration(String name, RunConfiguration template) {
        RunConfiguration configuration = template.clone();
        configuration.setName(name);
        return configuration;
    }

    public abstract RunConfiguration createTemplateConfiguration(Project project);

    public String getId() {
        return getName();
    }

    public String getName() {
        return type.getDisplayName();
    }

    public ConfigurationType getType() {
        return type;
    }

    public Class<? extends BaseState> getOptionsClass() {
        return null;
    }

    /** Sets up a new configuration's before-run step of the given provider (all kept as made here). */
    public void configureBeforeRunTaskDefaults(com.intellij.openapi.util.Key<? extends com.intellij.execution.BeforeRunTask> providerId,
                                               com.intellij.execution.BeforeRunTask task) {
    }
}
