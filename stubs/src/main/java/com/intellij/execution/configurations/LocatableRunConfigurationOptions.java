// Stand-in for the host's LocatableRunConfigurationOptions: the stored options of a run configuration that can be
// made from a place in the sources.
package com.intellij.execution.configurations;

import com.intellij.openapi.components.BaseState;

public class LocatableRunConfigurationOptions extends BaseState {
}
