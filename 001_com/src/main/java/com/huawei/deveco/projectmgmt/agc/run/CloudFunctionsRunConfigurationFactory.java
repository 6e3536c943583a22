/*
 * Creates cloud functions run configurations for CloudFunctionsRunConfigurationType. One factory
 * is kept in a static field and handed out by getInstance, and its id is copied from the type when
 * it is built. Templates are created under the name Cloud Functions. New configurations are made
 * by cloning a template of the same class and renaming the clone. getOptionsClass tells the
 * platform which options class to create for these configurations.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.components.BaseState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CloudFunctionsRunConfigurationFactory extends ConfigurationFactory {
    private final String id;
    /**
     * Shared factory. It is volatile so the double-checked creation in getInstance publishes a
     * fully built object to other threads.
     */
    private static volatile CloudFunctionsRunConfigurationFactory factory;

    public CloudFunctionsRunConfigurationFactory(CloudFunctionsRunConfigurationType type) {
        super(type);
        this.id = type.getId();
    }

    /**
     * Only the first call's type is used. Later calls return the same factory whatever type they
     * pass.
     */
    public static ConfigurationFactory getInstance(CloudFunctionsRunConfigurationType type) {
        if (factory == null) {
            synchronized (FunctionConfigurationFactory.class) {
                if (factory == null) {
                    factory = new CloudFunctionsRunConfigurationFactory(type);
                }
            }
        }
        return factory;
    }

    @Override
    @NotNull
    @NonNls
    public String getId() {
        // The id comes from the type, so with CloudFunctionsRunConfigurationType it is
        // CloudFunctionsConfiguration.
        String factoryId = this.id;
        if (factoryId == null) {
            $$$reportNull$$$0(0);
        }
        return factoryId;
    }

    public @NotNull RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        if (project == null) {
            $$$reportNull$$$0(1);
        }
        return new CloudFunctionsRunConfiguration(project, this, "Cloud Functions");
    }

    @Override
    @NotNull
    public RunConfiguration createConfiguration(@NlsSafe @Nullable String name, @NotNull RunConfiguration template) {
        if (template == null) {
            $$$reportNull$$$0(2);
        }
        RunConfiguration configuration;
        // A template of this class is cloned and the clone is renamed to name. Any other template
        // class falls back to the base implementation.
        if (template instanceof CloudFunctionsRunConfiguration) {
            CloudFunctionsRunConfiguration cloudFunctionsRunConfiguration = (CloudFunctionsRunConfiguration) (template.clone());
            cloudFunctionsRunConfiguration.setName(name);
            configuration = cloudFunctionsRunConfiguration;
            if (cloudFunctionsRunConfiguration == null) {
                $$$reportNull$$$0(3);
            }
        } else {
            configuration = super.createConfiguration(name, template);
            if (configuration == null) {
                $$$reportNull$$$0(4);
            }
        }
        return configuration;
    }

    @Nullable
    public Class<? extends BaseState> getOptionsClass() {
        // Names the options class the platform creates for these configurations.
        // CloudFunctionsRunConfiguration.getOptions casts to it, so the two must match.
        return CloudFunctionsConfigurationOptions.class;
    }

    /**
     * Indices 1 and 2 report a null project or template as IllegalArgumentException with the
     * three-argument format. Indices 0, 3 and 4 report a null return from getId or
     * createConfiguration as IllegalStateException with the two-argument format.
     */
    private static void $$$reportNull$$$0(int i) {
        String format;
        switch (i) {
            case 1:
            case 2:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            default:
                format = "@NotNull method %s.%s must not return null";
                break;
        }
        Object[] args = new Object[(i == 1 || i == 2) ? 3 : 2];
        switch (i) {
            case 0:
            default:
                args[0] = "com/huawei/deveco/projectmgmt/agc/run/CloudFunctionsRunConfigurationFactory";
                break;
            case 1:
                args[0] = "project";
                break;
            case 2:
                args[0] = "template";
                break;
        }
        switch (i) {
            case 3:
            case 4:
                args[1] = "createConfiguration";
                break;
            case 1:
            case 2:
                args[1] = "com/huawei/deveco/projectmgmt/agc/run/CloudFunctionsRunConfigurationFactory";
                break;
            default:
                args[1] = "getId";
                break;
        }
        switch (i) {
            case 1:
                args[2] = "createTemplateConfiguration";
                break;
            case 2:
                args[2] = "createConfiguration";
                break;
            default:
                break;
        }
        String message = String.format(format, args);
        switch (i) {
            case 1:
            case 2:
                throw new IllegalArgumentException(message);
            default:
                throw new IllegalStateException(message);
        }
    }
}
