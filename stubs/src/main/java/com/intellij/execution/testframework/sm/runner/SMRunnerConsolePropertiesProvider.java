// Stand-in for the host's SMRunnerConsolePropertiesProvider: a run configuration that makes its test console's
// settings.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;

public interface SMRunnerConsolePropertiesProvider {
    SMTRunnerConsoleProperties createTestConsoleProperties(Executor executor);
}
