/*
 * Runs one hvigor build as a background task by sending the build request over a daemon connection
 * and then blocking until the process handler finishes. The progress indicator and the process
 * handler are tied together in both directions: process termination cancels the indicator, and
 * cancelling or stopping the indicator destroys the process. Before connecting, the task waits for
 * any other unfinished process marked as an hvigor process, so builds sharing the daemon run one
 * after another.
 */
package com.huawei.hvigor.run;

import com.huawei.hvigor.client.connect.HvigorConnection;
import com.huawei.hvigor.client.connect.HvigorConnector;
import com.huawei.hvigor.client.protocol.BuildEvent;
import com.huawei.hvigor.client.protocol.HvigorParamsParser;
import com.huawei.hvigor.client.registry.DaemonInfo;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Task runner.
 */
public class HvigorTaskRunner extends Task.Backgroundable {
    private static final Logger LOGGER = Logger.getInstance(HvigorTaskRunner.class);

    private final HvigorProcessHandler processHandler;
    /**
     * Volatile because run replaces it on the background thread while cancel may read it from the
     * process listener thread; the empty indicator makes cancel usable before run starts.
     */
    private volatile ProgressIndicator myIndicator = new EmptyProgressIndicator();
    private final DaemonInfo info;

    /**
     * Task runner.
     *
     * @param project        project
     * @param title          title
     * @param processHandler processHandler
     * @param info         daemon info
     */
    public HvigorTaskRunner(
        @Nullable Project project,
        @NotNull String title,
        @NotNull HvigorProcessHandler processHandler,
        @NotNull DaemonInfo info) {
        super(project, title);
        this.processHandler = processHandler;
        this.info = info;
        // The listener is only registered while the process is still alive; a handler that has
        // already terminated never cancels the indicator.
        if (!processHandler.isProcessTerminated()) {
            ProcessListener stateBarListener = new ProcessAdapter() {
                @Override
                public void processTerminated(@NotNull ProcessEvent event) {
                    cancel();
                }
            };
            processHandler.addProcessListener(stateBarListener);
        }
    }

    public ProgressIndicator getIndicator() {
        return myIndicator;
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        myIndicator = indicator;
        myIndicator.setIndeterminate(false);
        // The delegate must be installed before the blocking build starts, so that user
        // cancellation during the wait can destroy the process.
        addIndicatorDelegate();
        connectAndRun();
    }

    private void connectAndRun() {
        String command = processHandler.getCommandLine().getCommandLineString();
        // The command line is echoed as system text before any daemon output appears.
        processHandler.notifyTextAvailable(command + System.lineSeparator(), ProcessOutputTypes.SYSTEM);
        for (ProcessHandler runningProcess : ExecutionManager.getInstance(getProject()).getRunningProcesses()) {
            // Other hvigor processes are recognised by their user data holding the key's own
            // string form; each unfinished one is waited on in turn, with a green ANSI-coloured
            // notice first.
            if (runningProcess != processHandler && HvigorRunManager.HVIGOR_PROCESS_KEY.toString()
                .equals(runningProcess.getUserData(HvigorRunManager.HVIGOR_PROCESS_KEY))
                && !runningProcess.isProcessTerminated()) {
                String msg = "> hvigor \u001B[32mThe current daemon process is in " + info.getState()
                    + " state. Wait for the previous build to finish...\u001B[39m";
                processHandler.notifyTextAvailable(msg + System.lineSeparator(), ProcessOutputTypes.STDOUT);
                runningProcess.waitFor();
            }
        }
        HvigorConnection connection = HvigorConnector.getInstance(getProject(), processHandler).createConnection(info);
        processHandler.setConnection(connection);
        connection.emit(BuildEvent.COMMON_BUILD.getValue(), createBuildOptions(processHandler));
        // Blocks the background thread until the handler reports the build as finished.
        processHandler.waitFor();
    }

    @NotNull
    private JSONObject createBuildOptions(@NotNull HvigorProcessHandler processHandler) {
        @NotNull List<String> params = processHandler.getCommandLine().getParametersList().getParameters();
        // The first command-line parameter is dropped, and the rest are parsed into the JSON build
        // options; the list must hold at least one parameter or subList throws.
        return HvigorParamsParser.parser(params.subList(1, params.size()));
    }

    private void addIndicatorDelegate() {
        ProgressIndicator indicator = myIndicator;
        // Only extended indicators accept state delegates; with any other indicator, cancelling
        // does not destroy the process.
        if (!(indicator instanceof ProgressIndicatorEx)) {
            return;
        }

        ((ProgressIndicatorEx) indicator).addStateDelegate(new AbstractProgressIndicatorExBase() {
            private static final long serialVersionUID = -111918469948829470L;

            @Override
            public void cancel() {
                super.cancel();
                processHandler.destroyProcess();
            }

            @Override
            public void stop() {
                super.stop();
                processHandler.destroyProcess();
            }
        });
    }

    public final void cancel() {
        // The isCanceled check makes repeated calls harmless, for example when termination cancels
        // an indicator the user has already cancelled.
        if (!myIndicator.isCanceled()) {
            myIndicator.cancel();
        }
    }
}
