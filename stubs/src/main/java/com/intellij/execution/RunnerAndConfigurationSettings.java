// Stand-in for the host's RunnerAndConfigurationSettings: a run configuration as the run manager keeps it.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;

public class RunnerAndConfigurationSettings {
    private final RunConfiguration configuration;
    private boolean temporary;

    public RunnerAndConfigurationSettings(RunConfiguration configuration) {
        this.configuration = configuration;
    }

    public RunConfiguration getConfiguration() {
        return configuration;
    }

    public ConfigurationFactory getFactory() {
        return configuration.getFactory();
    }

    public ConfigurationType getType() {
        return configuration.getType();
    }

    public String getName() {
        return configuration.getName();
    }

    public void setName(String name) {
        configuration.setName(name);
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    private boolean activateToolWindowBeforeRun = true;

    /** Whether the run tool window comes to the front before the run (there is no window here). */
    public void setActivateToolWindowBeforeRun(boolean activate) {
        activateToolWindowBeforeRun = activate;
    }

    public boolean isActivateToolWindowBeforeRun() {
        return activateToolWindowBeforeRun;
    }
}
