/*
 * Runs live test configurations, and only under the "Run" executor. execute hands the environment
 * to ExecutionManager, which calls back doExecute with the prepared state. doExecute asks for the
 * tool window to be activated, saves open documents, executes the state with this runner and shows
 * the result as run content.
 */
package com.huawei.deveco.ohos.testrunner.runconfig;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.runners.DefaultProgramRunnerKt;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.fileEditor.FileDocumentManager;

import org.jetbrains.annotations.NotNull;

/**
 * Program runner for live test run configurations.
 */
public class TestProgramRunner implements ProgramRunner<RunnerSettings> {
    @Override
    public @NotNull String getRunnerId() {
        return "LIVE_TEST_RUNNER_DEBUGGER";
    }

    @Override
    public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
        // Any other executor id, or any profile that is not a LiveTestRunnerRunConfig, is left to
        // other runners.
        return "Run".equals(executorId) && profile instanceof LiveTestRunnerRunConfig;
    }

    @Override
    public void execute(@NotNull ExecutionEnvironment environment) throws ExecutionException {
        ExecutionManager.getInstance(environment.getProject())
            .startRunProfile(environment, state -> doExecute(state, environment));
    }

    protected RunContentDescriptor doExecute(@NotNull RunProfileState state, @NotNull ExecutionEnvironment env)
        throws ExecutionException {
        RunnerAndConfigurationSettings runnerAndConfigurationSettings = env.getRunnerAndConfigurationSettings();
        // The environment may carry no settings; only the activation flag is then skipped.
        if (null != runnerAndConfigurationSettings) {
            runnerAndConfigurationSettings.setActivateToolWindowBeforeRun(true);
        }
        // Saving before execution means the tests read the editors' current text rather than older
        // contents on disk.
        FileDocumentManager.getInstance().saveAllDocuments();
        ExecutionResult result = state.execute(env.getExecutor(), this);
        return DefaultProgramRunnerKt.showRunContent(result, env);
    }
}
