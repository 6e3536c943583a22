// Stand-in for the host's ProgramRunner: runs a run profile with an executor; registered as programRunner. Where no
// registered runner takes a profile, the host's own default runner runs it with the Run executor.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;

public interface ProgramRunner<Settings> {
    ExtensionPointName<ProgramRunner<?>> PROGRAM_RUNNER_EP = ExtensionPointName.create("com.intellij.programRunner");

    String getRunnerId();

    boolean canRun(String executorId, RunProfile profile);

    default void execute(ExecutionEnvironment environment) throws ExecutionException {
        ExecutionManager.getInstance(environment.getProject()).startRunProfile(environment);
    }

    static ProgramRunner<?> getRunner(String executorId, RunProfile profile) {
        if (ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(PROGRAM_RUNNER_EP)) {
            for (ProgramRunner<?> runner : PROGRAM_RUNNER_EP.getExtensionList()) {
                if (runner.canRun(executorId, profile)) {
                    return runner;
                }
            }
        }
        return DefaultRunExecutor.EXECUTOR_ID.equals(executorId) ? DefaultRunner.INSTANCE : null;
    }

    /** The registered runner of that id, or the host's default runner. */
    static ProgramRunner<?> findRunnerById(String id) {
        if (ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(PROGRAM_RUNNER_EP)) {
            for (ProgramRunner<?> runner : PROGRAM_RUNNER_EP.getExtensionList()) {
                if (id.equals(runner.getRunnerId())) {
                    return runner;
                }
            }
        }
        return DefaultRunner.INSTANCE.getRunnerId().equals(id) ? DefaultRunner.INSTANCE : null;
    }

    /** The host's default runner for the Run executor. */
    final class DefaultRunner implements ProgramRunner<Object> {
        static final DefaultRunner INSTANCE = new DefaultRunner();

        @Override
        public String getRunnerId() {
            return "defaultRunRunner";
        }

        @Override
        public boolean canRun(String executorId, RunProfile profile) {
            return DefaultRunExecutor.EXECUTOR_ID.equals(executorId);
        }
    }
}
