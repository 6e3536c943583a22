// Stand-in for the host's RuntimeConfigurationError: a run configuration that can't run at all.
package com.intellij.execution.configurations;

public class RuntimeConfigurationError extends RuntimeConfigurationException {
    public RuntimeConfigurationError(String message) {
        super(message);
    }

    public RuntimeConfigurationError(String message, Runnable quickFix) {
        super(message, quickFix);
    }
}
