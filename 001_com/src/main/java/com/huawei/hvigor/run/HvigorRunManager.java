/*
 * Builds and launches hvigor runs (a Node.js script started with a node executable) as IntelliJ
 * run configurations, then reports how each run ended. The builder-style setters only store
 * values. Each execution method calls createEnvironment, which calls initSettings to copy those
 * values and the project's hvigor settings into one shared HvigorRunConfiguration, so every setter
 * must be called before the execution method. The process then runs in one of four ways: handed
 * off to the platform (execute), run headless with its output captured (executeSync), shown in a
 * console with an ordered chain of PreTasks (executeSyncWithPreTasks, executeSyncWithConsole), or
 * run as a before-run task (executeBeforeRunTask). Subclasses supply process-handler setup, the
 * daemon check and watch-event wiring, and static helpers read and check the hvigor version.
 */
package com.huawei.hvigor.run;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.common.base.Strings;
import com.huawei.hvigor.client.listener.ConnectionListener;
import com.huawei.hvigor.client.listener.WatchCompileResultListener;
import com.huawei.hvigor.client.listener.WatchLogListener;
import com.huawei.hvigor.client.listener.WatchResultListener;
import com.huawei.hvigor.client.listener.WatchStartListener;
import com.huawei.hvigor.config.HvigorConfig;
import com.huawei.hvigor.notification.HvigorNotification;
import com.huawei.hvigor.progress.HvigorConsoleProgress;
import com.huawei.hvigor.service.HvigorLogManager;
import com.huawei.hvigor.service.HvigorWrapperService;
import com.huawei.hvigor.settings.HvigorSettings;
import com.huawei.hvigor.utils.VersionUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.impl.RunConfigurationBeforeRunProvider;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessHandlerFactory;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.runners.RunContentBuilder;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.execution.util.ProgramParametersConfigurator;
import com.intellij.notification.Notification;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HvigorRunManager
 * Manage hvigor run. It can control the running of hvigor through RunConfiguration.
 */
public abstract class HvigorRunManager implements Disposable {
    public static final Key<String> HVIGOR_PROCESS_KEY = Key.create("HVIGOR_PROCESS_KEY");

    /**
     * The project whose manager started a process in RUNNING_PROCESSES.
     */
    public static final Key<Project> HVIGOR_PROJECT_KEY = Key.create("HVIGOR_PROJECT_KEY");

    /**
     * Minimum hvigor version accepted by checkHvigorVersion.
     */
    public static final String HVIGOR_DAEMON_VERSION_LIMIT = "1.6.0-alpha";

    /**
     * Shared by all managers. Only executeSync adds entries, each tagged with HVIGOR_PROJECT_KEY,
     * and createOutputProcessListener removes each one when its process terminates.
     */
    public static final List<ProcessHandler> RUNNING_PROCESSES = new CopyOnWriteArrayList<>();
    private static final Logger LOGGER = Logger.getInstance(HvigorRunManager.class);

    /**
     * Run a project
     */
    @NotNull
    protected final Project project;

    /**
     * Run nodejs path
     */
    @NotNull
    protected String nodeJsPath;

    /**
     * Running script file
     */
    @NotNull
    protected String scriptFile;

    /**
     * hvigor run configuration
     */
    @NotNull
    protected final HvigorRunConfiguration runConfiguration;

    /**
     * Whether it is watch mode
     */
    protected boolean isWatchMode;

    /**
     * Whether the SDK needs to be downloaded.
     */
    protected boolean shouldDownloadSDk;

    /**
     * Run configuration settings
     */
    @NotNull
    private final RunnerAndConfigurationSettings settings;

    /**
     * Configuration information for run
     */
    @Nullable
    private String workingDir;
    /**
     * Raw parameter string passed to the script; initSettings appends flags to this field before
     * handing it to the run configuration.
     */
    @NotNull
    private String applicationParameters;
    /**
     * Source of the notification shown by checkScriptFile when the script is missing;
     * withHvigorNotification can replace it.
     */
    @NotNull
    private HvigorNotification hvigorNotification;
    /**
     * When true, initSettings registers the settings in the project's run list. executeSync clears
     * it for good on this manager.
     */
    private boolean isAddToConfigurations;
    /**
     * Copied onto each RunContentDescriptor built by createRunContentDescriptor.
     */
    private boolean isActivateToolWindowWhenAdded;
    /**
     * Used only when SDK download and watch mode are both set, as part of the error message
     * initSettings records.
     */
    private String downloadSdkInfo;

    /**
     * The configuration is named "<project> [<configurationName>]", the same format
     * withConfigurationName uses.
     */
    protected HvigorRunManager(@NotNull Project project, @NotNull String applicationParameters,
                               @NotNull String configurationName) {
        isWatchMode = false;
        shouldDownloadSDk = false;
        isAddToConfigurations = true;
        isActivateToolWindowWhenAdded = true;
        downloadSdkInfo = "";
        this.project = project;
        // Defaults are read once here. The with* setters overwrite them, and initSettings reads
        // whatever value is current at execution time.
        nodeJsPath = HvigorConfig.getSettingsNodePath();
        // getBasePath may return null, which is why workingDir is nullable.
        workingDir = project.getBasePath();
        scriptFile = HvigorWrapperService.getInstance(project).getHvigorBootScriptPath();
        this.applicationParameters = applicationParameters;
        String name = project.getName() + " [" + configurationName + "]";
        RunManager runManager = RunManager.getInstance(project);
        settings = runManager.createConfiguration(name, HvigorRunConfigurationType.class);
        RunConfiguration configuration = settings.getConfiguration();
        // The new configuration has its callbacks, cold-start flag, idle daemon info,
        // daemon-search flag and error messages reset, so every manager starts from a cleared
        // state.
        if (configuration instanceof HvigorRunConfiguration) {
            runConfiguration = (HvigorRunConfiguration) configuration;
            runConfiguration.getCallbackMap().clear();
            runConfiguration.setShouldColdStart(false);
            runConfiguration.setIdleDaemonInfo(null);
            runConfiguration.setHasSearchedDaemonInfo(false);
            runConfiguration.getErrMsgList().clear();
        } else {
            LOGGER.warn("configuration is not of type HvigorRunConfiguration");
            // Fallback configuration built from the first factory of the hvigor configuration type
            // with an empty name. Only the warning marks this case.
            runConfiguration = new HvigorRunConfiguration(
                    project, HvigorRunConfigurationType.getInstance().getConfigurationFactories()[0], "");
        }
        hvigorNotification = new HvigorNotification(project);
    }

    /**
     * Get instance of a HvigorRunManager.
     *
     * @param project            Run a project. It can not be null.
     * @param applicationParameters parameter list
     * @param configurationName     Run configuration name. It can not be null.
     * @return HvigorRunManager instance
     */
    public static HvigorRunManager getInstance(@NotNull Project project, @NotNull String applicationParameters,
                                               @NotNull String configurationName) {
        // Always returns a fresh HvigorRunManagerImpl, so each call gets its own run configuration
        // and settings.
        return new HvigorRunManagerImpl(project, applicationParameters, configurationName);
    }

    /**
     * Set the node interpreter for running. By default, use the node path from settings.
     *
     * @param nodeJsPath Nodejs path
     * @return HvigorRunManager instance
     */
    public HvigorRunManager withNodeInterpreter(@NotNull String nodeJsPath) {
        this.nodeJsPath = nodeJsPath;
        return this;
    }

    /**
     * Set working directory for running. By default, use current project path.
     *
     * @param workingDir Working directory to run
     * @return HvigorRunManager instance
     */
    public HvigorRunManager withWorkingDirectory(@NotNull String workingDir) {
        this.workingDir = workingDir;
        return this;
    }

    /**
     * Set script for running. By default, use the hvigor boot script.
     *
     * @param scriptFile Script file to run
     * @return HvigorRunManager instance
     */
    public HvigorRunManager withScriptFile(@NotNull String scriptFile) {
        this.scriptFile = scriptFile;
        return this;
    }

    /**
     * Set parameters for running.
     *
     * @param applicationParameters parameter list
     * @return HvigorRunManager instance
     */
    public HvigorRunManager withApplicationParameters(@NotNull String applicationParameters) {
        this.applicationParameters = applicationParameters;
        return this;
    }

    /**
     * Add callback for process details. It will contain all process message contains stdOut, stdErr etc.
     *
     * @param listeners Process event listeners
     * @return HvigorRunManager instance
     */
    public HvigorRunManager withProcessListeners(ProcessListener... listeners) {
        // Listeners are stored on the run configuration rather than on this manager.
        runConfiguration.addProcessListeners(listeners);
        return this;
    }

    /**
     * Choose whether to add to the list of run configuration. executeSync() never adds it.
     *
     * @param isAddToConfigurations whether to add configurations
     * @return HvigorRunManager instance
     */
    public HvigorRunManager withAddToConfigurations(boolean isAddToConfigurations) {
        this.isAddToConfigurations = isAddToConfigurations;
        return this;
    }

    /**
     * Set HvigorNotification.
     *
     * @param hvigorNotification hvigor notification tool
     * @return HvigorRunManager instance
     */
    public HvigorRunManager withHvigorNotification(HvigorNotification hvigorNotification) {
        this.hvigorNotification = hvigorNotification;
        return this;
    }

    /**
     * Set environment parameters
     *
     * @param env the key value of the env param
     * @return HvigorRunManager
     */
    public HvigorRunManager withEnvironment(Map<String, String> env) {
        runConfiguration.setEnvironment(env);
        return this;
    }

    /**
     * Set whether to activate the toolbox window right after adding output content to toolbox.
     *
     * @param isActivateToolWindowWhenAdded whether to activate the toolbox window
     * @return HvigorRunManager
     */
    public HvigorRunManager withActivateToolWindowWhenAdded(boolean isActivateToolWindowWhenAdded) {
        this.isActivateToolWindowWhenAdded = isActivateToolWindowWhenAdded;
        return this;
    }

    /**
     * Tell hvigor process that we will download SDK.
     *
     * @param shouldDownloadSDk whether the SDK needs to be downloaded.
     * @param downloadSdkInfo   downloadSdk request information
     * @return HvigorRunManager
     */
    public HvigorRunManager withShouldDownloadSDk(boolean shouldDownloadSDk, @NotNull String downloadSdkInfo) {
        this.shouldDownloadSDk = shouldDownloadSDk;
        this.downloadSdkInfo = downloadSdkInfo;
        return this;
    }

    /**
     * Set watch mode
     *
     * @return HvigorRunManager
     */
    public HvigorRunManager withWatchMode() {
        isWatchMode = true;
        return this;
    }

    /**
     * Set the name of the RunConfiguration
     *
     * @param configurationName configuration name
     * @return HvigorRunManager
     */
    public HvigorRunManager withConfigurationName(@NotNull String configurationName) {
        // Renames the configuration object directly, so it takes effect on whatever run is started
        // later.
        runConfiguration.setName(project.getName() + " [" + configurationName + "]");
        return this;
    }

    /**
     * Run hvigor
     */
    public void execute() {
        // A missing script stops the run here, after checkScriptFile has already notified the
        // user.
        if (!checkScriptFile()) {
            return;
        }
        ExecutionEnvironmentBuilder builder = createEnvironment(true);
        if (builder == null) {
            LOGGER.warn("Create ExecutionEnvironmentBuilder failed.");
            return;
        }
        // Hands the environment to the platform and returns right away. The process outcome is not
        // reported back to the caller.
        ExecutionManager.getInstance(project).restartRunProfile(builder.build());
    }


    /**
     * Run hvigor sync.
     *
     * @return ProcessOutput
     */
    public ProcessOutput executeSync() {
        // Headless runs never appear in the run configuration list. The flag stays false for every
        // later call on this manager.
        isAddToConfigurations = false;
        ProcessOutput processOutput = new ProcessOutput();
        // Failures are reported through the returned ProcessOutput with exit code -1 and a stderr
        // message, never by throwing. A null, empty or nonexistent node executable ends the run
        // before the script is checked.
        String nodeExePath = HvigorConfig.getNodePath(nodeJsPath);
        if (Strings.isNullOrEmpty(nodeExePath) || !new File(PathUtil.toSystemDependentName(nodeExePath)).exists()) {
            processOutput.setExitCode(-1);
            String errorMsg = String.format(Locale.ENGLISH, "Invalid nodejs path: '%s'", nodeExePath);
            processOutput.appendStderr(errorMsg);
            return processOutput;
        }
        if (!checkScriptFile()) {
            processOutput.setExitCode(-1);
            processOutput.appendStderr("Can not find @ohos/hvigor.");
            return processOutput;
        }
        // false means no console: the descriptor is not shown in the run tool window.
        ExecutionEnvironmentBuilder builder = createEnvironment(false);
        if (builder == null) {
            processOutput.setExitCode(-1);
            processOutput.appendStderr("Failed to create ExecutionEnvironmentBuilder.");
            return processOutput;
        }
        RunContentDescriptor runContentDescriptor = createRunContentDescriptor(builder, false);
        ProcessHandler processHandler = runContentDescriptor != null ? runContentDescriptor.getProcessHandler() : null;
        if (processHandler == null) {
            processOutput.setExitCode(-1);
            processOutput.appendStderr("Failed to create ProcessHandler.");
            return processOutput;
        }
        // The capture listener is attached before startNotify, so no output events are missed. The
        // handler is tagged with the project and listed in RUNNING_PROCESSES, and the listener
        // removes it again on termination.
        ProcessListener outputListener = createOutputProcessListener(processOutput, processHandler);
        processHandler.addProcessListener(outputListener);
        processHandler.putUserData(HVIGOR_PROJECT_KEY, project);
        RUNNING_PROCESSES.add(processHandler);
        processHandler.startNotify();
        // Blocks the calling thread until the process ends. At that point the listener has set the
        // exit code and collected stdout and stderr separately.
        processHandler.waitFor();
        return processOutput;
    }

    /**
     * Run sync tasks and its preTasks, and when it failed with errorInformation.
     *
     * @param preTasks preTask list
     * @return If it succeed, it will return true, or will return false.
     */
    public boolean executeSyncWithPreTasks(List<PreTask> preTasks) {
        // The script is not checked up front. Whether it exists decides below how the main hvigor
        // run joins the task chain.
        ExecutionEnvironmentBuilder builder = createEnvironment(true);
        if (builder == null) {
            return false;
        }
        RunContentDescriptor runContentDescriptor = createRunContentDescriptor(builder, true);
        if (runContentDescriptor == null) {
            LOGGER.warn("createRunContentDescriptor failed");
            return false;
        }
        ProcessHandler processHandler = runContentDescriptor.getProcessHandler();
        // Subclass hook, called even when the handler is null.
        initProcessHandler(processHandler);
        // The main hvigor run is appended to the caller's list, which this method modifies, so it
        // runs after every PreTask the caller supplied. If the script exists, the descriptor's
        // handler itself is the task.
        if (new File(scriptFile).exists() && processHandler != null) {
            preTasks.add(new PreTask(processHandler));
        } else {
            // Otherwise a command line is rebuilt from the current fields: node executable, then
            // the script if non-empty, then the parameters with macros expanded. For an
            // HvigorProcessHandler, its own command line is reused instead.
            if (processHandler instanceof OSProcessHandler) {
                ArrayList<String> commandList = new ArrayList<>();
                String nodeExePath = HvigorConfig.getNodePath(nodeJsPath);
                commandList.add(nodeExePath);
                if (!Strings.isNullOrEmpty(scriptFile)) {
                    commandList.add(scriptFile);
                }
                if (!Strings.isNullOrEmpty(applicationParameters)) {
                    commandList.addAll(ProgramParametersConfigurator.expandMacrosAndParseParameters(applicationParameters));
                }
                GeneralCommandLine commandLine = HvigorRunConfiguration.createCommandLine(commandList, nodeExePath,
                        runConfiguration.getEnviroment(), workingDir, true);
                preTasks.add(new PreTask(commandLine, runConfiguration.getName()));
            } else if (processHandler instanceof HvigorProcessHandler) {
                preTasks.add(new PreTask(((HvigorProcessHandler) processHandler).getCommandLine(),
                    runConfiguration.getName()));
            } else {
                LOGGER.warn("runContentDescriptor.getProcessHandler() == null");
            }
        }
        ConsoleView consoleView = null;
        ExecutionConsole console = runContentDescriptor.getExecutionConsole();
        // Tasks print to this console, so a console of any other type fails the whole chain before
        // any task runs.
        if (console instanceof ConsoleViewImpl) {
            consoleView = (ConsoleViewImpl) console;
        } else {
            LOGGER.warn("console is not instanceof ConsoleViewImpl.");
            return false;
        }

        // Tasks run one at a time in list order, and the first failure stops the chain. For
        // example, with [A, B] plus the appended main task, a nonzero exit from B means the main
        // run never starts and the method returns false.
        for (PreTask task : preTasks) {
            if (!runPreTasks(task, runContentDescriptor, consoleView)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs one task to completion and reports whether it succeeded. A task without its own handler
     * gets a colored process handler built from its command line, with the progress display
     * installed on the console.
     */
    private boolean runPreTasks(PreTask preTask,
            @NotNull RunContentDescriptor runContentDescriptor, @NotNull ConsoleView consoleView) {
        ProcessHandler processHandler = preTask.getProcessHandler();
        if (processHandler == null) {
            try {
                processHandler = ProcessHandlerFactory.getInstance().createColoredProcessHandler(
                    preTask.getCommandLine());
                HvigorConsoleProgress.install(consoleView, processHandler);
            } catch (ExecutionException e) {
                LOGGER.warn(String.format("Create ProcessHandler failed: %s", preTask.getCommandLine()));
                // When the handler cannot be created, the task name plus "execution failed." is
                // printed as error output.
                consoleView.print(
                        preTask.getName() + " execution failed." + System.lineSeparator(),
                        ConsoleViewContentType.ERROR_OUTPUT);
                return false;
            }
        }
        LOGGER.debug(String.format("PreTask command: %s", preTask.getCommandLine()));
        if (preTask.getPreMessage() != null) {
            consoleView.print(preTask.getPreMessage() + System.lineSeparator(), ConsoleViewContentType.NORMAL_OUTPUT);
        }
        // The shared descriptor is pointed at whichever task is currently running.
        runContentDescriptor.setProcessHandler(processHandler);
        // Exit codes other than 0 trigger the task's onFailed callback.
        processHandler.addProcessListener(createHookProcessListener(preTask));
        // Attached tasks stream output into the console live and print an exit-code line when they
        // end. They succeed only when the exit code is known and equals 0.
        if (preTask.isAttachConsoleView()) {
            ProcessTerminatedListener.attach(processHandler);
            consoleView.attachToProcess(processHandler);
            processHandler.startNotify();
            processHandler.waitFor();
            return processHandler.getExitCode() != null && processHandler.getExitCode() == 0;
        } else {
            // Detached tasks run silently. Their output is printed only on failure, as error text;
            // on success only the optional after-message is shown.
            ProcessOutput output = new ProcessOutput();
            processHandler.addProcessListener(collectOutputInOrder(output));
            processHandler.startNotify();
            processHandler.waitFor();
            if (output.getExitCode() != 0) {
                List<String> lines = output.getStdoutLines();
                // collectOutputInOrder puts stderr into the stdout buffer as well, so the stdout
                // lines already hold both streams in arrival order.
                lines.addAll(output.getStderrLines());
                lines.forEach(
                    line -> consoleView.print(line + System.lineSeparator(), ConsoleViewContentType.ERROR_OUTPUT));
                return false;
            } else if (preTask.getAfterMessage() != null) {
                consoleView.print(preTask.getAfterMessage() + System.lineSeparator(),
                        ConsoleViewContentType.NORMAL_OUTPUT);
            }
        }
        return true;
    }

    /**
     * Run hvigor with console.
     */
    public boolean executeSyncWithConsole() {
        // The script check result is ignored here; only its notification takes effect. A failed
        // daemon check is logged, and the run continues.
        checkScriptFile();
        if (!checkDaemonInfo()) {
            LOGGER.warn("checkDaemonInfo failed.");
        }
        ExecutionEnvironmentBuilder builder = createEnvironment(true);
        if (builder == null) {
            return false;
        }
        RunContentDescriptor runContentDescriptor = createRunContentDescriptor(builder, true);
        ProcessHandler processHandler = runContentDescriptor != null ? runContentDescriptor.getProcessHandler() : null;
        initProcessHandler(processHandler);
        // Defaults to false, so a missing descriptor or handler, or any nonzero exit, returns
        // false. Only exit code 0 turns it true.
        Ref<Boolean> result = new Ref<>(Boolean.FALSE);
        if (processHandler != null) {
            ProcessListener resultListener = new ProcessAdapter() {
                @Override
                public void processTerminated(@NotNull ProcessEvent event) {
                    result.set(event.getExitCode() == 0);
                }
            };
            processHandler.addProcessListener(resultListener);
            processHandler.startNotify();
            processHandler.waitFor();
        }
        return result.get();
    }

    /**
     * Run hvigor sync task when run required run configs.
     *
     * @param env ExecutionEnvironment
     * @return The identification of the success or failure of the task execution
     */
    public boolean executeBeforeRunTask(ExecutionEnvironment env) {
        if (!checkScriptFile()) {
            return false;
        }
        // Copies the caller's environment but always uses the default Run executor, whatever
        // executor the outer environment had.
        ExecutionEnvironment taskEnv = new ExecutionEnvironmentBuilder(env)
                .executor(DefaultRunExecutor.getRunExecutorInstance()).build();
        // initSettings(true) applies the current fields and may register the settings in the run
        // list before the platform runs them as a before-run task.
        return RunConfigurationBeforeRunProvider.doExecuteTask(taskEnv, initSettings(true), null);
    }

    protected abstract void initProcessHandler(@Nullable ProcessHandler processHandler);

    /**
     * Check the daemon information, if the daemon have not been started, tell hvigor process to cold start.
     *
     * @return boolean  If the hvigor daemon has been started, it will be true, otherwise return false.
     */
    protected abstract boolean checkDaemonInfo();

    /**
     * Add WatchResultListener. Used to handle watch-success and watch-error
     *
     * @param successListener watch success listener
     * @param errorListener   watch error listener
     */
    public abstract void onWatchResult(@NotNull WatchResultListener successListener,
                                       @NotNull WatchResultListener errorListener);

    /**
     * Add WatchStartListener. Used to handle watch-start.
     *
     * @param startListener watch start listener
     */
    public abstract void onWatchStart(@NotNull WatchStartListener startListener);

    /**
     * Add WatchLogListener. Used to handle watch-log.
     *
     * @param logListener watch log listener
     */
    public abstract void onWatchLog(@NotNull WatchLogListener logListener);

    /**
     * Add WatchCompileResultListener. Used to handle watch-compile-success
     * and watch-compile-error.
     *
     * @param compileResultListener watch compile result listener
     */
    public abstract void onWatchCompileResult(@NotNull WatchCompileResultListener compileResultListener);

    /**
     * Close watch mode of hvigor
     */
    public abstract void closeWatch();

    /**
     * Send a message.
     *
     * @param eventName Event name
     * @param args      parameters
     */
    public abstract void emit(String eventName, Object... args);

    /**
     * Add ConnectionListener. Used to handle connection related events.
     *
     * @param connectionListener connection listener
     */
    public abstract void addConnectionListener(@NotNull ConnectionListener connectionListener);

    /**
     * No resources are held here, so dispose has nothing to release.
     */
    public void dispose() {
    }

    /**
     * Builds the environment on the caller's thread, then executes its state and builds the run
     * content on the UI thread through invokeAndWait, which blocks the caller until that finishes.
     * The single-element array lets the lambda hand back its result.
     */
    @Nullable
    private RunContentDescriptor createRunContentDescriptor(ExecutionEnvironmentBuilder builder, boolean hasConsole) {
        ExecutionEnvironment env = builder.build();
        RunContentDescriptor[] descriptor = { null };
        ApplicationManager.getApplication().invokeAndWait(() -> {
            try {
                // The process is created here, but callers call startNotify only after adding
                // their listeners.
                descriptor[0] = new RunContentBuilder(
                    Objects.requireNonNull(Objects.requireNonNull(env.getState()).execute(env.getExecutor(), env.getRunner())),
                    env
                ).showRunContent(env.getContentToReuse());
                descriptor[0].setActivateToolWindowWhenAdded(isActivateToolWindowWhenAdded);
            } catch (ExecutionException e) {
                LOGGER.warn(e.getMessage());
            }
            if (hasConsole && descriptor[0] != null) {
                // Only console runs are shown in the run tool window. executeSync passes false and
                // stays hidden.
                RunContentManager.getInstance(project).showRunContent(env.getExecutor(), descriptor[0]);
            }
        });
        if (descriptor[0] == null) {
            return null;
        }
        return descriptor[0];
    }

    /**
     * Every execution path comes through here. It writes the manager's fields into the run
     * configuration and builds the final parameter string from the project settings.
     */
    private RunnerAndConfigurationSettings initSettings(boolean hasConsole) {
        runConfiguration.setHasConsole(hasConsole);
        runConfiguration.setNodeInterpreter(nodeJsPath);
        runConfiguration.setWorkingDirectory(workingDir);
        runConfiguration.setScriptFile(scriptFile);
        // Example: "assembleHap" with log level enabled at "Info", parallel disabled and the
        // daemon enabled without SDK download becomes "assembleHap --info --no-parallel".
        if (HvigorLogManager.getInstance(project).getUseLogLevel()) {
            applicationParameters = applicationParameters
                + " --" + HvigorLogManager.getInstance(project).getLogLevel().toLowerCase(Locale.ROOT);
        }
        HvigorSettings hvigorSettings = HvigorSettings.getInstance(project);
        if (!hvigorSettings.isEnableParallel()) {
            applicationParameters = applicationParameters + " --no-parallel";
        }
        if (!hvigorSettings.isEnableIncremental()) {
            applicationParameters = applicationParameters + " --no-incremental";
        }
        if (hvigorSettings.isEnableTypeCheck()) {
            applicationParameters = applicationParameters + " --enable-build-script-type-check";
        }
        // With the daemon disabled, "--no-daemon" is always added. With it enabled, an SDK
        // download in watch mode adds no flag but records "> hvigor <downloadSdkInfo>" in the
        // configuration's error list, and an SDK download outside watch mode adds "--no-daemon".
        if (!hvigorSettings.isEnableDaemon()) {
            applicationParameters = applicationParameters + " --no-daemon";
        } else if (shouldDownloadSDk && isWatchMode) {
            String errMsg = "> hvigor " + downloadSdkInfo;
            runConfiguration.addErrMsg(errMsg);
        } else if (shouldDownloadSDk) {
            applicationParameters = applicationParameters + " --no-daemon";
        } else {
            LOGGER.info("No need to download SDK.");
        }
        runConfiguration.setApplicationParameters(applicationParameters);
        // Marked temporary before it may be added to the run list.
        settings.setTemporary(true);
        if (isAddToConfigurations) {
            RunManager.getInstance(project).addConfiguration(settings);
        }
        return settings;
    }

    /**
     * Returns null when no runner is available for the default executor and these settings. Every
     * caller treats null as failure.
     */
    private ExecutionEnvironmentBuilder createEnvironment(boolean hasConsole) {
        return ExecutionEnvironmentBuilder.createOrNull(
                DefaultRunExecutor.getRunExecutorInstance(), initSettings(hasConsole)
        );
    }

    /**
     * Captures output in arrival order in the stdout buffer, with a line separator after each
     * chunk, skipping SYSTEM text. Chunks need not be whole lines, so "a" followed by "b" is
     * stored as "a", separator, "b", separator.
     */
    private ProcessListener collectOutputInOrder(@NotNull ProcessOutput processOutput) {
        return new ProcessAdapter() {
            @Override
            public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
                if (outputType == ProcessOutputTypes.SYSTEM) {
                    return;
                }
                String text = event.getText();
                processOutput.appendStdout(text);
                processOutput.appendStdout(System.lineSeparator());
            }

            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                processOutput.setExitCode(event.getExitCode());
            }
        };
    }

    /**
     * Unlike collectOutputInOrder, keeps stdout and stderr in separate buffers and ignores SYSTEM
     * text. On termination it records the exit code and removes the handler from
     * RUNNING_PROCESSES.
     */
    @NotNull
    private ProcessListener createOutputProcessListener(
            @NotNull ProcessOutput processOutput,
            @NotNull ProcessHandler processHandler) {
        return new ProcessAdapter() {
            @Override
            public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
                String text = event.getText();
                if (outputType == ProcessOutputTypes.STDOUT) {
                    processOutput.appendStdout(text);
                }
                if (outputType == ProcessOutputTypes.STDERR) {
                    processOutput.appendStderr(text);
                }
            }

            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                processOutput.setExitCode(event.getExitCode());
                RUNNING_PROCESSES.remove(processHandler);
            }
        };
    }

    /**
     * Lets a PreTask react to its own failure. Any exit code other than 0 calls onFailed before
     * the default termination handling.
     */
    @NotNull
    private ProcessListener createHookProcessListener(@NotNull PreTask task) {
        return new ProcessAdapter() {
            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                if (event.getExitCode() != 0) {
                    task.onFailed();
                }
                super.processTerminated(event);
            }
        };
    }

    /**
     * Only checks that the script path exists. On failure it logs the path, shows the not-found
     * notification in the project, and logs the notification's title and content.
     */
    private boolean checkScriptFile() {
        if (new File(scriptFile).exists()) {
            return true;
        }
        LOGGER.info(String.format(Locale.ENGLISH, "Can not find file: '%s'", scriptFile));
        Notification notification = hvigorNotification.notFindHvigor();
        notification.notify(project);
        LOGGER.warn(String.format(Locale.ENGLISH, "%s. %s", notification.getTitle(), notification.getContent()));
        return false;
    }

    /**
     * A null version fails. Otherwise VersionUtil.compare against HVIGOR_DAEMON_VERSION_LIMIT
     * decides: equal or higher passes, and a lower version is logged and fails.
     */
    public static boolean checkHvigorVersion(@Nullable String version) {
        if (version == null) {
            return false;
        }
        int ret = VersionUtil.compare(version, HVIGOR_DAEMON_VERSION_LIMIT);
        if (ret >= 0) {
            return true;
        }
        LOGGER.warn("hvigor version: " + version);
        return false;
    }

    /**
     * Looks for package.json two directories above the script, for example ".../hvigor/bin/x.js"
     * gives ".../hvigor/package.json". Returns null when the file is missing, unreadable or
     * unparsable, or when "version" is absent or not a string.
     */
    @Nullable
    public static String getHvigorVersion(@NotNull String scriptFile) {
        String packageJsonPath = Paths.get(scriptFile).getParent().getParent().resolve(Paths.get("package.json")).toString();
        if (!FileUtil.exists(packageJsonPath)) {
            return null;
        }
        String jsonText = null;
        try {
            jsonText = FileUtil.loadFile(new File(packageJsonPath));
        } catch (IOException e) {
            LOGGER.warn("Failed to read package.json file. filePath: " + packageJsonPath);
            return null;
        }
        try {
            Map<String, Object> config = JSON.parseObject(jsonText, Map.class);
            if (config == null) {
                LOGGER.warn("JSON.parseObject failed: " + jsonText);
                return null;
            }
            Object version = config.getOrDefault("version", null);
            if (version == null) {
                LOGGER.warn("Can't find version field.");
                return null;
            }
            if (version instanceof String) {
                return (String) version;
            }
            // A non-string version, such as a number, is only logged and falls through to return
            // null.
            LOGGER.warn("hvigor version: " + version);
        } catch (JSONException e) {
            LOGGER.warn(e.getMessage());
        }
        return null;
    }
}
