// Stand-in for the host's RunConfigurationBase: project, factory, name and the options object of the factory's
// options class.
package com.intellij.execution.configurations;

import com.intellij.openapi.components.BaseState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

public abstract class RunConfigurationBase<T> extends UserDataHolderBase implements RunConfiguration {
    private final Project project;
    private final ConfigurationFactory factory;
    private String name;
    private BaseState options;

    protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
        this.project = project;
        this.factory = factory;
        this.name = name;
        Class<? extends BaseState> optionsClass = factory == null ? null : factory.getOptionsClass();
        try {
            this.options = optionsClass == null ? null : optionsClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            this.options = null;
        }
    }

    private java.util.List<com.intellij.execution.BeforeRunTask<?>> beforeRunTasks = new java.util.ArrayList<>();

    @Override
    public java.util.List<com.intellij.execution.BeforeRunTask<?>> getBeforeRunTasks() {
        return beforeRunTasks;
    }

    @Override
    public void setBeforeRunTasks(java.util.List<com.intellij.execution.BeforeRunTask<?>> tasks) {
        beforeRunTasks = new java.util.ArrayList<>(tasks);
    }

    public boolean isExcludeCompileBeforeLaunchOption() {
        return false;
    }

    /** Reads the configuration from its settings element: the base reads its options (`<option name value>`). */
    public void readExternal(org.jdom.Element element) {
        for (Object child : element.getChildren("option")) {
            org.jdom.Element option = (org.jdom.Element) child;
            if (options != null && option.getAttributeValue("name") != null && option.getAttributeValue("value") != null) {
                com.intellij.idea.RunCommand.set(options, option.getAttributeValue("name"), option.getAttributeValue("value"));
            }
        }
    }

    /** Writes the configuration to its settings element; the base keeps nothing of its own there. */
    public void writeExternal(org.jdom.Element element) {
    }

    /** The options object, as the type the caller takes it for (the factory's options class). */
    @SuppressWarnings("unchecked")
    protected <O extends BaseState> O getOptions() {
        return (O) options;
    }

    @Override
    public ConfigurationFactory getFactory() {
        return factory;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public RunConfiguration clone() {
        return (RunConfiguration) super.clone();
    }
}
