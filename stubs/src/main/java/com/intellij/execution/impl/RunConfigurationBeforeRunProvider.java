// Stand-in for the host's before-run step that runs another run configuration: runs it to its end.
package com.intellij.execution.impl;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;

public final class RunConfigurationBeforeRunProvider {
    private RunConfigurationBeforeRunProvider() {
    }

    /** Runs the settings with the environment's executor; true when its process ended with exit code 0. */
    public static boolean doExecuteTask(ExecutionEnvironment environment, RunnerAndConfigurationSettings settings,
                                        Object target) {
        ExecutionEnvironmentBuilder builder = ExecutionEnvironmentBuilder.createOrNull(environment.getExecutor(), settings);
        if (builder == null) {
            return false;
        }
        RunContentDescriptor descriptor = ExecutionManager.getInstance(environment.getProject())
                .startRunProfile(builder.build());
        ProcessHandler handler = descriptor == null ? null : descriptor.getProcessHandler();
        return handler != null && Integer.valueOf(0).equals(handler.getExitCode());
    }
}
