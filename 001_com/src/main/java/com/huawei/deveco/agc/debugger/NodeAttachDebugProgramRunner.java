/*
 * Runs Node.js debug sessions, only under the debug executor, for attach configurations and cloud
 * function run configurations. An attach state is started directly. A cloud functions state gets a
 * free inspector port and starts paused on it, then a background task connects to that port and
 * the process output is shown. The framework calls execute, which passes the resolved state to
 * doExecute.
 */
package com.huawei.deveco.agc.debugger;

import com.huawei.dap.util.ShellUtils;
import com.huawei.deveco.projectmgmt.agc.run.CloudFunctionsRunConfiguration;
import com.huawei.deveco.projectmgmt.agc.run.CloudFunctionsRunProfileState;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.DefaultProgramRunnerKt;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.progress.ProgressManager;

import java.util.List;
import java.util.concurrent.CompletionException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The node attach debug program runner
 */
public class NodeAttachDebugProgramRunner implements ProgramRunner<RunnerSettings> {

    /**
     * node debug inspect port
     */
    private static final int INSPECT_PORT = 9229;

    /**
     * node debug port range
     */
    private static final int PORT_RANGE = 1000;

    /**
     * Runner id, see {@link #getRunnerId()}.
     */
    public static final String NODE_ATTACH_PROGRAM_RUNNER = "Node attach program runner";

    @NotNull
    @NonNls
    @Override
    public String getRunnerId() {
        return NODE_ATTACH_PROGRAM_RUNNER;
    }

    @Override
    public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
        // Any other executor, such as plain run, is refused, and so is any other profile type.
        if (executorId.equals(DefaultDebugExecutor.EXECUTOR_ID)) {
            return profile instanceof NodeAttachConfiguration || profile instanceof CloudFunctionsRunConfiguration;
        }
        return false;
    }

    @Override
    public void execute(@NotNull ExecutionEnvironment environment) throws ExecutionException {
        ExecutionManager.getInstance(environment.getProject())
            .startRunProfile(environment, state -> doExecute(state, environment));
    }

    /**
     * do execute
     *
     * @param state       profile state
     * @param environment execution environment
     * @return RunContentDescriptor
     */
    protected RunContentDescriptor doExecute(@NotNull RunProfileState state, @NotNull ExecutionEnvironment environment) {
        if (state instanceof NodeAttachProfileState) {
            ((NodeAttachProfileState) state).execute(environment.getExecutor(), this);
            RunContentDescriptor content = environment.getContentToReuse();
            // This returns whatever content was set for reuse, possibly null, and does not build a
            // new descriptor.
            environment.setHeadless();
            return content;
        }
        // Any state other than NodeAttachProfileState is cast here, so it must be a
        // CloudFunctionsRunProfileState.
        CloudFunctionsRunProfileState runProfileState = (CloudFunctionsRunProfileState) state;
        int port = getAvailablePort();
        // --inspect-brk makes Node stop before its first statement until a debugger attaches, so
        // no user code runs before the attach task connects on this port.
        runProfileState.setNodeParams(List.of("--inspect-brk", "--inspect-port=" + port));
        ExecutionResult result;
        try {
            result = runProfileState.execute(environment.getExecutor(), this);
        } catch (ExecutionException e) {
            // doExecute declares no checked exceptions, so the failure is rethrown unchecked.
            throw new CompletionException(e);
        }
        // The task gets the same port that was passed to Node above.
        ProgressManager.getInstance()
            .run(new NodeAttachProgramRunnerTask(environment, port, runProfileState.getOptions()));
        return DefaultProgramRunnerKt.showRunContent(result, environment);
    }

    private int getAvailablePort() {
        // Scans ports 9229 through 10228 and returns the first one ShellUtils reports free. For
        // example, with 9229 and 9230 occupied, the result is 9231.
        for (int port = INSPECT_PORT; port < INSPECT_PORT + PORT_RANGE; port++) {
            if (!ShellUtils.isPortOccupied(port)) {
                return port;
            }
        }
        // Reached only when all 1000 ports in the range are occupied.
        throw new IllegalStateException("Cannot get available port!");
    }
}
