/*
 * Defines the cloud functions run configuration on top of the platform's RunConfigurationBase,
 * with CloudFunctionsConfigurationOptions as its state. getState hands the current options to a
 * new CloudFunctionsRunProfileState, which starts the process. getConfigurationEditor supplies
 * CloudProgramSettingsEditor for editing. readExternal and writeExternal let the base class handle
 * its own data first and then move the options to and from the same XML element, so the two
 * methods stay symmetric only if both keep that order.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunConfigurationOptions;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.util.xmlb.XmlSerializer;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CloudFunctionsRunConfiguration extends RunConfigurationBase<CloudFunctionsConfigurationOptions> {
    private static final long serialVersionUID = -1L;
    private final Project project;

    public CloudFunctionsRunConfiguration(@NotNull Project project, ConfigurationFactory configurationFactory, String name) {
        super(project, configurationFactory, name);
        if (project == null) {
            $$$reportNull$$$0(0);
        }
        this.project = project;
    }

    /**
     * Narrows the base options to this type. The cast holds because the factory's getOptionsClass
     * names CloudFunctionsConfigurationOptions. A null result is reported as
     * IllegalStateException.
     */
    @NotNull
    public CloudFunctionsConfigurationOptions getOptions() {
        final RunConfigurationOptions options = super.getOptions();
        final CloudFunctionsConfigurationOptions cloudFunctionsOptions = (CloudFunctionsConfigurationOptions) options;
        if (cloudFunctionsOptions == null) {
            $$$reportNull$$$0(1);
        }

        return cloudFunctionsOptions;
    }

    @NotNull
    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        // A new editor is created on every call.
        return new CloudProgramSettingsEditor();
    }

    @Override
    public @Nullable RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment)
            throws ExecutionException {
        if (executor == null) {
            $$$reportNull$$$0(2);
        }
        if (environment == null) {
            $$$reportNull$$$0(3);
        }
        // Each run gets a fresh profile state that holds this same options object. A port chosen
        // while starting is therefore visible through the configuration's options afterwards.
        return new CloudFunctionsRunProfileState(environment, getOptions());
    }

    @Override
    public void readExternal(@NotNull Element element) throws InvalidDataException {
        if (element == null) {
            $$$reportNull$$$0(4);
        }
        super.readExternal(element);
        // Fills the existing options object from the element after the base class has read its own
        // part.
        XmlSerializer.deserializeInto(this.getOptions(), element);
    }

    @Override
    public void writeExternal(@NotNull Element element) throws WriteExternalException {
        if (element == null) {
            $$$reportNull$$$0(5);
        }
        super.writeExternal(element);
        // Writes the options into the same element the base class wrote to, mirroring the order in
        // readExternal.
        XmlSerializer.serializeInto(this.getOptions(), element);
    }

    /**
     * Index 1 reports a null return from getOptions as IllegalStateException with the two-argument
     * format. Every other index names a null parameter (0 project, 2 executor, 3 environment, 4
     * and 5 element), fills in the method name as the third argument, and throws
     * IllegalArgumentException.
     */
    private static void $$$reportNull$$$0(int i) {
        String format;
        switch (i) {
            case 1:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }
        Object[] args = new Object[i == 1 ? 2 : 3];
        switch (i) {
            case 1:
                args[0] = "com/huawei/deveco/projectmgmt/agc/run/CloudFunctionsRunConfiguration";
                break;
            case 2:
                args[0] = "executor";
                break;
            case 3:
                args[0] = "environment";
                break;
            case 4:
            case 5:
                args[0] = "element";
                break;
            default:
                args[0] = "project";
                break;
        }
        switch (i) {
            case 1:
                args[1] = "getOptions";
                break;
            default:
                args[1] = "com/huawei/deveco/projectmgmt/agc/run/CloudFunctionsRunConfiguration";
                break;
        }
        switch (i) {
            case 1:
                break;
            case 2:
            case 3:
                args[2] = "getState";
                break;
            case 4:
                args[2] = "readExternal";
                break;
            case 5:
                args[2] = "writeExternal";
                break;
            default:
                args[2] = "<init>";
                break;
        }
        String message = String.format(format, args);
        switch (i) {
            case 1:
                throw new IllegalStateException(message);
            default:
                throw new IllegalArgumentException(message);
        }
    }
}
