/*
 * Runs an external command in a pseudo-terminal through IntelliJ's process API and blocks until
 * the command ends or times out, returning a CmdResult. exec builds the command line from a
 * CmdExecParam and wraps it in a killable handler from getProcessHandler. It can show the process
 * in a Run tool window through appendRunWindow, and it attaches a listener that gathers stdout and
 * records the exit code. All of this is set up before startNotify so that no output is missed. Any
 * exception, including a failed process start, is logged and becomes a result with exit code -1
 * and the exception message.
 */
package com.huawei.deveco.projectmgmt.agc.exec;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PtyCommandLine;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.KillableProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.terminal.TerminalExecutionConsole;
import com.intellij.util.io.BaseDataReader;
import com.intellij.util.io.BaseOutputReader;

import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 命令行执行
 *
 */
public class CmdExecution implements ICmdExecution {
    private static final Logger LOGGER = Logger.getInstance(CmdExecution.class);

    /**
     * Used for the Run tool window and exposed through getProject, so the Node.js wrappers can
     * find the interpreter and the project's local properties.
     */
    private final Project project;

    public CmdExecution(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    @Override
    public CmdResult exec(CmdExecParam param, boolean withRunWindow) {
        try {
            // The executable is param's command, which the npm and tsc wrappers overwrite before
            // they delegate here.
            GeneralCommandLine commandLine = new PtyCommandLine().withConsoleMode(false)
                .withExePath(param.getCommand())
                .withParameters(param.getCmdParams())
                .withEnvironment(param.getEnv())
                .withWorkDirectory(param.getTargetPath());

            ProcessHandler processHandler = getProcessHandler(commandLine);
            ProcessTerminatedListener.attach(processHandler);

            // The window is attached before the process starts so that its console sees all
            // output, and invokeAndWait blocks until the window is shown.
            appendRunWindow(param, withRunWindow, processHandler);

            // Shared with the listener callbacks, which fill it while the process runs; it is
            // returned only after waitFor reports that the process has ended.
            CmdResult rst = new CmdResult();
            processHandler.addProcessListener(new ProcessAdapter() {
                @Override
                public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
                    super.onTextAvailable(event, outputType);
                    // Only the stdout key is gathered, matched by its string form, so stderr and
                    // system text never reach consoleText.
                    if (Objects.equals(outputType.toString(), "stdout")) {
                        // The first chunk is assigned and later chunks are appended; for example,
                        // chunks "ab" then "c" give "abc".
                        rst.setConsoleText(StringUtil.isEmpty(rst.getConsoleText()) ? event.getText() : rst.getConsoleText() + event.getText());
                    }
                }

                @Override
                public void processTerminated(@NotNull ProcessEvent event) {
                    super.processTerminated(event);
                    rst.setExitCode(event.getExitCode());
                    // A non-zero exit is logged together with the stdout gathered so far, but it
                    // is still returned as a normal result.
                    if (rst.getExitCode() != 0) {
                        LOGGER.warn("command execute failed! " + event.getSource().toString() + ", command exit code="
                                + rst.getExitCode() + ", error message: " + rst.getConsoleText());
                    }
                }
            });
            LOGGER.info(String.format(Locale.ENGLISH, "Cmd[%s %s] executed started. TargetPath: %s",
                    param.getCommand(),
                    param.getCmdParams(),
                    param.getTargetPath()));

            long start = System.currentTimeMillis();
            processHandler.startNotify();
            // waitFor returns false if the process hasn't ended within the timeout. The process is
            // then destroyed and a fresh -1 result with a timeout message is returned, dropping
            // any output already gathered.
            if (!processHandler.waitFor(param.getTimeoutInMilliseconds())) {
                String message = String.format(Locale.ENGLISH, "Cmd[%s %s] execute timeout, please check the configuration.",
                        param.getCommand(),
                        param.getCmdParams());
                LOGGER.warn(message);
                processHandler.destroyProcess();
                return new CmdResult(-1, message);
            }
            LOGGER.info(String.format(Locale.ENGLISH, "Cmd[%s %s] executed end in %s ms.",
                    param.getCommand(),
                    param.getCmdParams(),
                    System.currentTimeMillis() - start));

            return rst;
        } catch (Exception e) {
            LOGGER.error(e);
            return new CmdResult(-1, e.getMessage());
        }
    }

    /**
     * When requested, this runs on the UI thread and creates a terminal console bound to the
     * handler, then shows it in the Run tool window under the title "[Exec <command>]".
     */
    private void appendRunWindow(CmdExecParam param, boolean withRunWindow, ProcessHandler processHandler) {
        if (withRunWindow) {
            ApplicationManager.getApplication().invokeAndWait(() -> {
                TerminalExecutionConsole consoleView = new TerminalExecutionConsole(project, processHandler);
                consoleView.attachToProcess(processHandler);

                RunContentManager runContentManager = RunContentManager.getInstance(project);
                Executor executor = DefaultRunExecutor.getRunExecutorInstance();
                String windowName = "[Exec " + param.getCommand() + "]";
                RunContentDescriptor contentDescriptor = new RunContentDescriptor(consoleView,
                        processHandler, consoleView.getComponent(), windowName, AllIcons.Actions.Install);

                runContentManager.showRunContent(executor, contentDescriptor);
            });
        }
    }

    /**
     * Constructing the handler launches the process, but output isn't delivered to listeners until
     * startNotify. A launch failure is logged and rethrown as IllegalStateException.
     */
    private KillableProcessHandler getProcessHandler(GeneralCommandLine commandLine) {
        KillableProcessHandler processHandler;
        try {
            processHandler = new KillableProcessHandler(commandLine) {
                @Override
                public void notifyTextAvailable(@NotNull String text, @NotNull Key outputType) {
                    String filterText = text.replaceAll("", "");
                    // Chunks that end up empty after filtering are dropped, so listeners never
                    // receive empty text.
                    if (StringUtil.isNotEmpty(filterText)) {
                        super.notifyTextAvailable(filterText, outputType);
                    }
                }

                @Override
                protected BaseOutputReader.@NotNull Options readerOptions() {
                    // Separators are kept, reads block, and output isn't split into lines, so
                    // chunks arrive as read and exec's concatenation rebuilds the output exactly.
                    return new BaseOutputReader.Options() {
                        @Override
                        public boolean withSeparators() {
                            return true;
                        }

                        @Override
                        public BaseDataReader.SleepingPolicy policy() {
                            return BaseDataReader.SleepingPolicy.BLOCKING;
                        }

                        @Override
                        public boolean splitToLines() {
                            return false;
                        }
                    };
                }
            };
        } catch (ExecutionException e) {
            LOGGER.warn(e.getMessage());
            throw new IllegalStateException(e.getMessage());
        }
        // With soft kill disabled, destroyProcess on timeout terminates the process forcibly
        // instead of asking it to exit.
        processHandler.setShouldKillProcessSoftly(false);
        return processHandler;
    }
}
