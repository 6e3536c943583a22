package com.huawei.deveco.debugger.ohos.run;

import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.DefaultProgramRunnerKt;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.runners.RunConfigurationWithSuppressedDefaultRunAction;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.fileEditor.FileDocumentManager;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * OpenHarmonyDebugProgramRunner implement ProgramRunner<RunnerSettings>
 */
public class OpenHarmonyDebugProgramRunner implements ProgramRunner<RunnerSettings> {
    @NotNull
    @NonNls
    public String getRunnerId() {
        // The platform knows this runner by this id. Changing it makes it a different runner to
        // the platform.
        return "OpenHarmonyProgramRunner";
    }

    /**
     * Check if the runner can execute the RunProfile via the Executor
     *
     * @param executorId The ID of the executor, checks if it is equal to ID of {@link DefaultDebugExecutor} as possible limitation.
     * @param profile    The {@link RunProfile} type. Checks the type, whether it is {@link OpenHarmonyRunConfiguration} or not.
     * @return true if the runner can execute the profile
     */
    @Override
    public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
        // Shared modules are rejected before the executor is checked, so they can't run with this
        // runner under any executor.
        if (profile instanceof OpenHarmonyRunConfiguration) {
            // The module comes from the run configuration and is passed as is to
            // ProjectUtil.isSharedModule.
            final OhosModuleModel module = ((OpenHarmonyRunConfiguration) profile).getModule();
            if (ProjectUtil.isSharedModule(module)) {
                // shared modules cannot be debugged
                return false;
            }
        }

        // only the debug executor runs OpenHarmonyRunConfiguration with this runner
        return executorId.equals(DefaultDebugExecutor.EXECUTOR_ID) &&
                profile instanceof OpenHarmonyRunConfiguration &&
                !(profile instanceof RunConfigurationWithSuppressedDefaultRunAction);
    }

    /**
     * Starting execution via the current execution environment
     *
     * @param environment Current execution environment
     */
    @Override
    public void execute(@NotNull ExecutionEnvironment environment) throws ExecutionException {
        // startRunProfile resolves the run profile state and then calls doExecute with it. The
        // launch does not happen inside this method.
        ExecutionManager.getInstance(environment.getProject()).startRunProfile(environment, state -> doExecute(state, environment));
    }

    /**
     * Execute OpenHarmonyDebugProgramRunner
     *
     * @param state State of the execution command line
     * @param env   Current execution environment
     * @return Current state of the content displayed in the run tool window
     */
    protected RunContentDescriptor doExecute(@NotNull RunProfileState state,
        @NotNull ExecutionEnvironment env) throws ExecutionException {
        RunnerAndConfigurationSettings runnerAndConfigurationSettings = env.getRunnerAndConfigurationSettings();
        if (runnerAndConfigurationSettings != null && runnerAndConfigurationSettings.isActivateToolWindowBeforeRun()) {
            runnerAndConfigurationSettings.setActivateToolWindowBeforeRun(true);
        }
        // All editor changes are written to disk first, so the build and deploy steps read the
        // current file contents.
        FileDocumentManager.getInstance().saveAllDocuments();
        // state.execute may return null, as OpenHarmonyRunState does when a launch is aborted.
        // showRunContent then shows nothing and returns no descriptor.
        ExecutionResult executionResult = state.execute(env.getExecutor(), this);
        return DefaultProgramRunnerKt.showRunContent(executionResult, env);
    }
}
