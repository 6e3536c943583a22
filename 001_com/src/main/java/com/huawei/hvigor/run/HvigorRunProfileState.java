/*
 * Runs an hvigor command line for an IDE run configuration, and execute picks one of four
 * outcomes: report preset error messages without running, launch a plain process, hand the command
 * to an idle daemon through HvigorTaskRunner, or refuse a watch run when no daemon is known.
 * Subclasses build the command line and see every process handler created. Callers must call
 * setErrMsgList before execute, and may call setShouldColdStart, setIdleDaemonInfo and
 * addConsoleFilters first. Each path ends in createExecutionResult, which wires the handler to a
 * console with the collected filters when hasConsole is set.
 */
package com.huawei.hvigor.run;

import com.huawei.hvigor.client.registry.DaemonInfo;
import com.huawei.hvigor.progress.HvigorConsoleProgress;
import com.huawei.hvigor.progress.HvigorStateBarProgress;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessHandlerFactory;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.terminal.TerminalExecutionConsole;
import com.intellij.util.SmartList;

import io.socket.emitter.Emitter;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HvigorRunProfileState implements RunProfileState {

    private final static Logger LOGGER = Logger.getInstance(HvigorRunProfileState.class);

    private final Project project;

    /**
     * Filters gathered through addConsoleFilters; they are applied only when a console is built,
     * so filters added after execute miss that run's console.
     */
    private final List<Filter> myFilters = new SmartList<>();

    private final boolean hasConsole;

    private final String name;

    /**
     * When true, execute takes the process path, and that path appends --no-daemon itself.
     */
    private boolean shouldColdStart = false;

    /**
     * Null means no idle daemon is known; execute then falls back to a process, except for --watch
     * runs, which fail.
     */
    private DaemonInfo idleDaemonInfo;

    @NotNull
    private final ConcurrentMap<String, ConcurrentLinkedQueue<Emitter.Listener>> callbackMap;

    /**
     * A non-empty list diverts the run to executeWithError instead of running the command.
     */
    private List<String> errMsgList;

    /**
     * Stays null until execute builds it.
     */
    private GeneralCommandLine commandLine;


    public HvigorRunProfileState(Project project, boolean hasConsole, String name, @NotNull final ConcurrentMap<String, ConcurrentLinkedQueue<Emitter.Listener>> callbackMap) {
        this.project = project;
        this.hasConsole = hasConsole;
        this.name = name;
        this.callbackMap = callbackMap;
        this.idleDaemonInfo = null;
    }

    public void setShouldColdStart(boolean shouldColdStart) {
        this.shouldColdStart = shouldColdStart;
    }

    public void setIdleDaemonInfo(DaemonInfo info) {
        this.idleDaemonInfo = info;
    }

    @Nullable
    @Override
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner<?> programRunner) throws ExecutionException {
        commandLine = createCommandLine();

        // Preset error messages win over every other choice; the command is then only echoed,
        // never sent to a daemon.
        if (!errMsgList.isEmpty()) {
            return executeWithError(executor, programRunner, commandLine);
        }

        // Cold start or explicit --no-daemon runs a plain process; otherwise an idle daemon is used via socket
        boolean useProcess = shouldColdStart || commandLine.getCommandLineString().contains("--no-daemon");
        // The flag checks match substrings of the whole rendered string. Example: shouldColdStart
        // false, no --no-daemon, idleDaemonInfo null and --watch present, so execute throws;
        // without --watch the same state runs as a process.
        if (useProcess) {
            return executionByProcess(executor, programRunner, commandLine);
        } else if (idleDaemonInfo != null) {
            return executeBySocket(executor, programRunner, idleDaemonInfo, commandLine);
        } else if (commandLine.getCommandLineString().contains("--watch")) {
            throw new ExecutionException("Create hvigor server failed. Please sync project first.");
        } else {
            return executionByProcess(executor, programRunner, commandLine);
        }
    }

    private ExecutionResult executeBySocket(Executor executor, @NotNull ProgramRunner<?> programRunner, @NotNull DaemonInfo idleDaemonInfo, @NotNull GeneralCommandLine commandLine) throws ExecutionException {
        // The handler gets its console before HvigorTaskRunner, given this handler and the daemon
        // info, is started through ProgressManager.
        HvigorProcessHandler handler = new HvigorProcessHandler(commandLine, callbackMap);
        // Tags the handler with the key's own string; all three run paths do this.
        handler.putUserData(HvigorRunManager.HVIGOR_PROCESS_KEY, HvigorRunManager.HVIGOR_PROCESS_KEY.toString());
        DefaultExecutionResult result = createExecutionResult(executor, handler);
        ProgressManager.getInstance().run(new HvigorTaskRunner(project, name, handler, idleDaemonInfo));
        return result;
    }

    private ExecutionResult executeWithError(Executor executor, @NotNull ProgramRunner<?> programRunner, @NotNull GeneralCommandLine commandLine) throws ExecutionException {
        // Keeps stderr as a stream separate from stdout for this handler.
        commandLine.setRedirectErrorStream(false);
        HvigorProcessHandler handler = new HvigorProcessHandler(commandLine, callbackMap);
        handler.putUserData(HvigorRunManager.HVIGOR_PROCESS_KEY, HvigorRunManager.HVIGOR_PROCESS_KEY.toString());
        handler.addProcessListener(new ProcessAdapter() {
            @Override
            public void startNotified(@NotNull ProcessEvent event) {
                // On start the command is echoed as system text, then each error as stderr, and
                // the handler is closed with exit code -1 so the run reads as failed.
                String command = commandLine.getCommandLineString();
                handler.notifyTextAvailable(command + System.lineSeparator(), ProcessOutputTypes.SYSTEM);
                errMsgList.forEach(errMsg -> handler.notifyTextAvailable(errMsg + System.lineSeparator(), ProcessOutputType.STDERR));
                handler.setExitCode(-1);
                handler.destroyProcess();
            }
        });

        return createExecutionResult(executor, handler);
    }

    private ExecutionResult executionByProcess(Executor executor, @NotNull ProgramRunner<?> programRunner, @NotNull GeneralCommandLine commandLine) throws ExecutionException {
        // Only the cold-start case appends the flag; when --no-daemon was already present, or no
        // daemon was idle, the line is used unchanged.
        if (shouldColdStart) {
            commandLine.addParameter("--no-daemon");
        }
        // A colored handler, so ANSI color codes in the output are rendered.
        final ProcessHandler handler = ProcessHandlerFactory.getInstance().createColoredProcessHandler(commandLine);
        handler.putUserData(HvigorRunManager.HVIGOR_PROCESS_KEY, HvigorRunManager.HVIGOR_PROCESS_KEY.toString());
        DefaultExecutionResult executionResult = createExecutionResult(executor, handler);
        // Status-bar progress is tied to the handler on this plain-process path.
        HvigorStateBarProgress.install(project, name, handler);
        return executionResult;
    }

    @NotNull
    private DefaultExecutionResult createExecutionResult(Executor executor, @NotNull ProcessHandler processHandler) {
        // Subclasses see each handler first, before any console attaches, whichever path created
        // it.
        attachProcessHandler(processHandler);
        final DefaultExecutionResult executionResult;
        if (hasConsole) {
            ConsoleView consoleView = createConsole(executor, processHandler);
            consoleView.attachToProcess(processHandler);
            // Each collected filter is added to this console; the actions come from the
            // createActions hook, which is empty by default.
            myFilters.forEach(consoleView::addMessageFilter);
            AnAction[] actions = createActions(consoleView, processHandler, executor);
            executionResult = new DefaultExecutionResult(consoleView, processHandler, actions);
        } else {
            // Without a console the result carries only the handler, so no filters or actions
            // apply.
            executionResult = new DefaultExecutionResult(processHandler);
        }
        return executionResult;
    }

    public void addConsoleFilters(List<Filter> filters) {
        this.myFilters.addAll(filters);
    }

    @NotNull
    protected abstract GeneralCommandLine createCommandLine();

    protected GeneralCommandLine getCommandLine() {
        // Returns null before the first execute.
        return commandLine;
    }

    /**
     * Hook called for every handler this state creates, including the error-only one.
     */
    protected abstract void attachProcessHandler(@NotNull ProcessHandler processHandler);

    @NotNull
    protected ConsoleView createConsole(@NotNull Executor executor, @NotNull ProcessHandler processHandler) {
        // A terminal console when the platform accepts the handler for one; otherwise a plain
        // console with HvigorConsoleProgress installed on it.
        if (shouldUseTerminalConsole(processHandler)) {
            return new TerminalExecutionConsole(project, processHandler);
        } else {
            // The console searches the project and its libraries, is not a read-only viewer, and
            // keeps predefined message filters on.
            ConsoleView consoleView = new ConsoleViewImpl(project, GlobalSearchScope.allScope(project), false, true);
            HvigorConsoleProgress.install(consoleView, processHandler);
            return consoleView;
        }
    }

    private static boolean shouldUseTerminalConsole(@NotNull ProcessHandler processHandler) {
        return TerminalExecutionConsole.isAcceptable(processHandler);
    }

    @NotNull
    protected AnAction[] createActions(ConsoleView console, ProcessHandler processHandler, Executor executor) {
        // Default adds no toolbar actions; subclasses may override it.
        return AnAction.EMPTY_ARRAY;
    }


    /**
     * Must be called before execute; the list is read when choosing the path and again when the
     * error handler starts.
     */
    public void setErrMsgList(@NotNull List<String> errMsgList) {
        this.errMsgList = errMsgList;
    }
}
