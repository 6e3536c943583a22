// Stand-in for the host's LocatableConfigurationBase: a run configuration that can be made from a place in the
// sources, and named after it.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class LocatableConfigurationBase<T> extends RunConfigurationBase<T> {
    protected LocatableConfigurationBase(Project project, ConfigurationFactory factory, String name) {
        super(project, factory, name);
    }

    protected LocatableConfigurationBase(Project project, ConfigurationFactory factory) {
        this(project, factory, null);
    }

    public String suggestedName() {
        return null;
    }

    public String getActionName() {
        return getName();
    }

    public boolean isGeneratedName() {
        return getName() != null && getName().equals(suggestedName());
    }

    public void setGeneratedName() {
        String name = suggestedName();
        if (name != null) {
            setName(name);
        }
    }
}
