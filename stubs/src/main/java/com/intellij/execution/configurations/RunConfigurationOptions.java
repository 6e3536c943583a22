// Stand-in for the host's RunConfigurationOptions: the base of a run configuration's stored options.
package com.intellij.execution.configurations;

import com.intellij.openapi.components.BaseState;

public class RunConfigurationOptions extends BaseState {
}
