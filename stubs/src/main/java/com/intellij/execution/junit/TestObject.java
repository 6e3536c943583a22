// Stand-in for the host's TestObject (JUnit plug-in): the state of a JUnit run, over the test classes its
// configuration's search scope holds. The host's JUnit runner (a forked VM with the IDE's test listeners) is not part
// of this host: running one says so.
package com.intellij.execution.junit;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;

public class TestObject implements RunProfileState {
    private final JUnitConfiguration configuration;

    private final ExecutionEnvironment environment;

    public TestObject(JUnitConfiguration configuration, ExecutionEnvironment environment) {
        this.configuration = configuration;
        this.environment = environment;
    }

    public JUnitConfiguration getConfiguration() {
        return configuration;
    }

    public ExecutionEnvironment getEnvironment() {
        return environment;
    }

    /** The classes the run takes: the test classes of the configuration's search scope. */
    public TestClassFilter getClassFilter() {
        return new TestClassFilter(
            configuration.getTestSearchScope().getSourceScope(configuration).getGlobalSearchScope());
    }

    @Override
    public ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException {
        throw new ExecutionException("JUnit tests are run by the IDE's JUnit runner, which this host does not have");
    }
}
