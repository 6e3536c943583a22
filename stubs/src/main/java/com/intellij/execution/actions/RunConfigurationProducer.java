// Stand-in for the host's RunConfigurationProducer: makes a run configuration of its type from a place in the
// sources, or tells whether a configuration was made from it (registered as runConfigurationProducer).
package com.intellij.execution.actions;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

public abstract class RunConfigurationProducer<T extends RunConfiguration> {
    @SuppressWarnings("rawtypes")
    public static final ExtensionPointName<RunConfigurationProducer> EP_NAME =
        ExtensionPointName.create("com.intellij.runConfigurationProducer");

    protected RunConfigurationProducer(boolean internalUsageOnly) {
    }

    public abstract ConfigurationFactory getConfigurationFactory();

    protected abstract boolean setupConfigurationFromContext(T configuration, ConfigurationContext context,
                                                             Ref<PsiElement> sourceElement);

    public abstract boolean isConfigurationFromContext(T configuration, ConfigurationContext context);

    public ConfigurationType getConfigurationType() {
        return getConfigurationFactory().getType();
    }

    /** Whether this producer's configuration is preferred to another one made from the same place: by default it is. */
    public boolean isPreferredConfiguration(ConfigurationFromContext self, ConfigurationFromContext other) {
        return true;
    }

    /** Whether this producer's configuration takes the place of another one made from the same place. */
    public boolean shouldReplace(ConfigurationFromContext self, ConfigurationFromContext other) {
        return false;
    }

    /**
     * A configuration of the producer's type set up from the context, or null when the context does not fit.
     *
     * @param context the place
     * @return the configuration's settings and the element it was made from
     */
    @SuppressWarnings("unchecked")
    public ConfigurationFromContext createConfigurationFromContext(ConfigurationContext context) {
        RunnerAndConfigurationSettings settings =
            RunManager.getInstance(context.getProject()).createConfiguration("", getConfigurationFactory());
        Ref<PsiElement> source = new Ref<>(context.getPsiLocation());
        return setupConfigurationFromContext((T) settings.getConfiguration(), context, source)
            ? new ConfigurationFromContext(settings, source.get()) : null;
    }
}
