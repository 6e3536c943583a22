// Stand-in for the host's RuntimeConfigurationException: a run configuration that is not ready to run.
package com.intellij.execution.configurations;

import com.intellij.openapi.options.ConfigurationException;

public class RuntimeConfigurationException extends ConfigurationException {
    private Runnable quickFix;

    public RuntimeConfigurationException(String message) {
        super(message);
    }

    public RuntimeConfigurationException(String message, Runnable quickFix) {
        super(message);
        this.quickFix = quickFix;
    }

    public Runnable getQuickFix() {
        return quickFix;
    }
}
