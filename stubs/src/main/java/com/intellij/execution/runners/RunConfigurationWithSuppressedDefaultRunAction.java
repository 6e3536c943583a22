// Stand-in for the host's marker of run configurations that the default Run action does not start.
package com.intellij.execution.runners;

public interface RunConfigurationWithSuppressedDefaultRunAction {
}
