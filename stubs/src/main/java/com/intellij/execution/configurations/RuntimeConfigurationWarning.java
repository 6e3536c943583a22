// Stand-in for the host's RuntimeConfigurationWarning: a problem of a run configuration that does not stop the run.
package com.intellij.execution.configurations;

public class RuntimeConfigurationWarning extends RuntimeConfigurationException {
    public RuntimeConfigurationWarning(String message) {
        super(message);
    }

    public RuntimeConfigurationWarning(String message, Runnable quickFix) {
        super(message, quickFix);
    }
}
