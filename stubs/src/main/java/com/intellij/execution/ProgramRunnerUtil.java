// Stand-in for the host's ProgramRunnerUtil: runs a configuration's settings with an executor through the runner that
// takes them (as the host's Run and Debug buttons do), once the configuration's check finds no error.
package com.intellij.execution;

import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.openapi.diagnostic.Logger;

public final class ProgramRunnerUtil {
    private static final Logger LOG = Logger.getInstance(ProgramRunnerUtil.class);

    private ProgramRunnerUtil() {
    }

    /**
     * A name short enough for a configuration's name: a longer one keeps its start and end around "...".
     *
     * @param name the name
     * @param toBeAdded how many characters the caller adds to it
     * @return the name, shortened to 40 characters with what is added
     */
    public static String shortenName(String name, int toBeAdded) {
        int room = 40 - toBeAdded;
        if (name == null || name.length() <= room) {
            return name;
        }
        int head = Math.max(0, (room - 3) / 2);
        return name.substring(0, head) + "..." + name.substring(name.length() - Math.max(0, room - 3 - head));
    }

    public static void executeConfiguration(RunnerAndConfigurationSettings configuration, Executor executor) {
        ExecutionEnvironmentBuilder builder = ExecutionEnvironmentBuilder.createOrNull(executor, configuration);
        if (builder == null) {
            LOG.warn("no runner for " + configuration.getName() + " with the " + executor.getId() + " executor");
            return;
        }
        ExecutionEnvironment environment = builder.build();
        if (!ExecutionManager.canRunConfiguration(environment)) {
            return;
        }
        try {
            environment.getRunner().execute(environment);
        } catch (ExecutionException e) {
            LOG.warn("cannot run " + configuration.getName() + ": " + e.getMessage());
        }
    }
}
