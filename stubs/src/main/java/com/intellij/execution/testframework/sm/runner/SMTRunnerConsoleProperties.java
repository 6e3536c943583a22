// Stand-in for the host's SMTRunnerConsoleProperties: the test console settings of a run configuration, with the
// locator of its tests' sources.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.psi.search.GlobalSearchScope;

public class SMTRunnerConsoleProperties extends TestConsoleProperties {
    private final RunConfiguration configuration;

    public SMTRunnerConsoleProperties(RunConfiguration config, String testFrameworkName, Executor executor) {
        super(config.getProject(), executor, testFrameworkName);
        this.configuration = config;
    }

    @Override
    public RunProfile getConfiguration() {
        return configuration;
    }

    public SMTestLocator getTestLocator() {
        return null;
    }

    /** The sources the tests are looked up in: the whole project. */
    protected GlobalSearchScope initScope() {
        return GlobalSearchScope.allScope(getProject());
    }
}
