// Stand-in for the host's ConfigurationFromContext: a run configuration a producer made from a place in the sources,
// with the element it was made from.
package com.intellij.execution.actions;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.psi.PsiElement;

public class ConfigurationFromContext {
    private final RunnerAndConfigurationSettings settings;
    private final PsiElement sourceElement;

    public ConfigurationFromContext(RunnerAndConfigurationSettings settings, PsiElement sourceElement) {
        this.settings = settings;
        this.sourceElement = sourceElement;
    }

    public RunnerAndConfigurationSettings getConfigurationSettings() {
        return settings;
    }

    public RunConfiguration getConfiguration() {
        return settings.getConfiguration();
    }

    public PsiElement getSourceElement() {
        return sourceElement;
    }
}
