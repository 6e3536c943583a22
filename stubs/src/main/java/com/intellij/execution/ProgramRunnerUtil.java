// Stand-in for the host's ProgramRunnerUtil: runs a configuration's settings with an executor through the runner that
// takes them (as the host's Run and Debug buttons do).
package com.intellij.execution;

import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.openapi.diagnostic.Logger;

public final class ProgramRunnerUtil {
    private static final Logger LOG = Logger.getInstance(ProgramRunnerUtil.class);

    private ProgramRunnerUtil() {
    }

    public static void executeConfiguration(RunnerAndConfigurationSettings configuration, Executor executor) {
        ExecutionEnvironmentBuilder builder = ExecutionEnvironmentBuilder.createOrNull(executor, configuration);
        if (builder == null) {
            LOG.warn("no runner for " + configuration.getName() + " with the " + executor.getId() + " executor");
            return;
        }
        ExecutionEnvironment environment = builder.build();
        try {
            environment.getRunner().execute(environment);
        } catch (ExecutionException e) {
            LOG.warn("cannot run " + configuration.getName() + ": " + e.getMessage());
        }
    }
}
