/*
 * Run configuration for a cloud function. Its settings live in FunctionConfigurationOptions and
 * are edited with a FunctionSettingEditor bound to the project. The options are saved into the
 * configuration's XML element after the base state and read back in the same order. Running it
 * creates a JavaScriptRunProfileState from the stored FunctionConfigInfo.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.util.xmlb.XmlSerializer;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Run configuration of cloud program function
 */
public class FunctionRunConfiguration extends RunConfigurationBase<FunctionConfigurationOptions> {
    private static final long serialVersionUID = -1848883965231366666L;
    /**
     * Kept so that each editor created for this configuration is bound to the same project.
     */
    private final Project project;

    /**
     * Initialize the runconfig.
     *
     * @param project project
     */
    public FunctionRunConfiguration(@NotNull Project project, @Nullable ConfigurationFactory factory,
                                    @Nullable String name) {
        super(project, factory, name);
        this.project = project;
    }

    @Override
    @NotNull
    public FunctionConfigurationOptions getOptions() {
        // The cast holds because the factory declares FunctionConfigurationOptions as its options
        // class.
        return (FunctionConfigurationOptions) super.getOptions();
    }

    @NotNull
    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        // Returns a new editor on every call.
        return new FunctionSettingEditor(project);
    }

    @Override
    public void readExternal(@NotNull Element element) throws InvalidDataException {
        // The base state is read first, then the options are filled from the same element,
        // matching the write order in writeExternal.
        super.readExternal(element);
        XmlSerializer.deserializeInto(getOptions(), element);
    }

    @Override
    public void writeExternal(@NotNull Element element) {
        super.writeExternal(element);
        XmlSerializer.serializeInto(getOptions(), element);
    }

    @Nullable
    @Override
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) {
        // The function info is passed as stored and may be null if it was never set.
        return new JavaScriptRunProfileState(environment, getOptions().getFunctionConfigInfo());
    }
}
