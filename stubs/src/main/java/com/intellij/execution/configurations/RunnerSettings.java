// Stand-in for the host's RunnerSettings: the settings a program runner keeps for a configuration.
package com.intellij.execution.configurations;

public interface RunnerSettings {
}
