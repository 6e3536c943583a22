/*
 * Creates FunctionRunConfiguration objects for the cloud function run type. A single factory
 * instance is shared through lazy double-checked creation, and its id is copied from the type it
 * was first given. Templates are built with the name "FunctionRun", and new configurations are
 * clones of the template with a new name. The factory also declares FunctionConfigurationOptions
 * as the options class.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.components.BaseState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * cloud program configuration factory
 */
public class FunctionConfigurationFactory extends ConfigurationFactory {
    /**
     * volatile so that a thread passing the unsynchronized null check sees a fully constructed
     * factory.
     */
    private static volatile FunctionConfigurationFactory functionConfigurationFactory;

    private final String id;

    private FunctionConfigurationFactory(ConfigurationType type) {
        super(type);
        id = type.getId();
    }

    /**
     * Only the type passed on the first call is used; later calls return the same instance
     * whatever type they pass.
     */
    public static FunctionConfigurationFactory getInstance(ConfigurationType type) {
        if (functionConfigurationFactory == null) {
            synchronized (FunctionConfigurationFactory.class) {
                if (functionConfigurationFactory == null) {
                    functionConfigurationFactory = new FunctionConfigurationFactory(type);
                }
            }
        }

        return functionConfigurationFactory;
    }

    /**
     * @see com.intellij.execution.configurations.ConfigurationFactory#getId()
     */
    @NotNull
    @Override
    public @NonNls String getId() {
        // Equals the creating type's id, "CloudFunctionConfiguration" when it is created through
        // FunctionRunConfigurationType.
        return this.id;
    }

    @NotNull
    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new FunctionRunConfiguration(project, this, "FunctionRun");
    }

    /**
     * @see com.intellij.execution.configurations.ConfigurationFactory#createConfiguration(java
     * .lang.String, com.intellij.execution.configurations.RunConfiguration)
     */
    @Override
    @NotNull
    public RunConfiguration createConfiguration(@Nullable @NlsSafe String name,
                                                @NotNull RunConfiguration template) {
        // Cloning carries the template's options into the new configuration; other template
        // classes fall back to the base factory.
        if (template instanceof FunctionRunConfiguration) {
            FunctionRunConfiguration newConfiguration = (FunctionRunConfiguration) template.clone();
            newConfiguration.setName(name);
            return newConfiguration;
        }
        return super.createConfiguration(name, template);
    }

    @Nullable
    @Override
    public Class<? extends BaseState> getOptionsClass() {
        // Names the class the platform instantiates as options, which lets
        // FunctionRunConfiguration.getOptions cast safely.
        return FunctionConfigurationOptions.class;
    }
}
