/*
 * Defines an IntelliJ run configuration that starts the hvigor boot script with a Node.js
 * interpreter. The constructor fills in defaults: the project base path, the configured Node path,
 * the boot script and console filters from extension factories. checkConfiguration validates these
 * settings. getState builds a HvigorRunProfileState whose command line is node, then the script,
 * then the expanded parameters, with an environment assembled by createCommandLine. Before
 * returning, getState may run searchDaemonInfo, which sets shouldColdStart or idleDaemonInfo.
 * Those flags, the callback map, the filters and the error list are then handed to the state.
 */
package com.huawei.hvigor.run;

import com.google.common.base.Strings;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.hvigor.HvigorBundle;
import com.huawei.hvigor.api.HvigorFilterFactory;
import com.huawei.hvigor.api.HvigorProcessListenerFactory;
import com.huawei.hvigor.client.protocol.HvigorCliOptions;
import com.huawei.hvigor.client.registry.DaemonClientRegistry;
import com.huawei.hvigor.client.registry.DaemonInfo;
import com.huawei.hvigor.client.registry.DaemonState;
import com.huawei.hvigor.config.HvigorConfig;
import com.huawei.hvigor.service.HvigorWrapperService;
import com.huawei.hvigor.utils.HvigorPathUtil;
import com.huawei.hvigor.utils.HvigorProcessUtil;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.util.ProgramParametersConfigurator;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.PathKt;

import io.socket.emitter.Emitter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.ParseException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Persisted settings are read and written through getOptions; the other fields live only on this
 * instance and are copied onto each run state in getState.
 */
public class HvigorRunConfiguration extends RunConfigurationBase<HvigorRunConfigurationOptions> {
    /**
     * 运行配置的创建者
     */
    public static final String CREATED_BY_DEVECO = "deveco";

    private static final Logger LOGGER = Logger.getInstance(HvigorRunConfiguration.class);

    private static final long serialVersionUID = -4293109541134320923L;

    private static final ExtensionPointName<HvigorFilterFactory> FILTER_LIST =
            ExtensionPointName.create("com.huawei.deveco.hvigor.filterFactory");
    private static final ExtensionPointName<HvigorProcessListenerFactory> LISTENER_LIST =
            ExtensionPointName.create("com.huawei.deveco.hvigor.processListenerFactory");
    private static final String CREATED_BY_ENV_KEY = "CREATED_BY";

    /**
     * Extra environment applied last in createCommandLine, so its values override the essential
     * variables; a PATH entry is prepended rather than replacing. setEnvironment stores the
     * caller's map itself, so later putEnvironment calls write into that map.
     */
    private Map<String, String> envMap = new HashMap<>();
    /**
     * Fallback options, created lazily, used only when the base class returns options of another
     * type.
     */
    private HvigorRunConfigurationOptions options;
    /**
     * A lock-free copy-on-write list, so addProcessListeners can run while attachProcessHandler
     * iterates without a concurrent modification error.
     */
    private final List<ProcessListener> myListeners = ContainerUtil.createLockFreeCopyOnWriteList();
    /**
     * Built once in the constructor from every filter factory extension and added to the console
     * of each run state.
     */
    private final List<Filter> filters = new ArrayList<>();
    /**
     * Also passed as isRedirectErrorStream, so a run with a console merges stderr into stdout.
     */
    private boolean hasConsole = true;
    @NotNull
    private final ConcurrentMap<String, ConcurrentLinkedQueue<Emitter.Listener>> callbackMap = new ConcurrentHashMap<>();
    /**
     * Set to true by searchDaemonInfo when a daemon exists but cannot be used, or when no idle
     * daemon can be freed.
     */
    private boolean shouldColdStart = false;
    /**
     * Daemon chosen for reuse by searchDaemonInfo, or set by a caller through setIdleDaemonInfo.
     */
    private DaemonInfo idleDaemonInfo = null;
    /**
     * When a caller sets this to true, getState skips its own daemon search and uses the flags the
     * caller supplied. getState never sets it, so each call searches again unless a caller does.
     */
    private boolean hasSearchedDaemonInfo = false;
    private final List<String> errMsgList = new ArrayList<>();

    public HvigorRunConfiguration(Project project, ConfigurationFactory factory, String name) {
        super(project, factory, name);
        // A null base path is stored as an empty string, because setWorkingDirectory notNullizes
        // its input.
        this.setWorkingDirectory(project.getBasePath());
        this.setNodeInterpreter(HvigorConfig.getSettingsNodePath());
        if (project.getBasePath() != null) {
            // The boot script default is set only when the project has a base path; otherwise it
            // stays as the options' default.
            this.setScriptFile(HvigorWrapperService.getInstance(project).getHvigorBootScriptPath());
        }
        for (HvigorFilterFactory filterFactory : FILTER_LIST.getExtensionList()) {
            this.filters.addAll(filterFactory.createFilters(project));
        }
    }

    /**
     * 添加一系列的监听器到对应的事件
     *
     * @param event 需要监听的事件
     * @param fn    监听器
     */
    public void on(String event, Emitter.Listener fn) {
        // Check-then-putIfAbsent: two threads may each create a queue, but putIfAbsent returns the
        // winner's queue to the loser. Both listeners then land in the same queue and none is
        // lost.
        ConcurrentLinkedQueue<Emitter.Listener> callbacks = this.callbackMap.get(event);
        if (callbacks == null) {
            callbacks = new ConcurrentLinkedQueue<>();
            ConcurrentLinkedQueue<Emitter.Listener> tempCallbacks = this.callbackMap.putIfAbsent(event, callbacks);
            if (tempCallbacks != null) {
                callbacks = tempCallbacks;
            }
        }
        callbacks.add(fn);
    }

    @NotNull
    public ConcurrentMap<String, ConcurrentLinkedQueue<Emitter.Listener>> getCallbackMap() {
        return callbackMap;
    }

    @Override
    @NotNull
    protected HvigorRunConfigurationOptions getOptions() {
        if (super.getOptions() instanceof HvigorRunConfigurationOptions) {
            return (HvigorRunConfigurationOptions) super.getOptions();
        } else {
            LOGGER.warn("super.getOptions() type error.");
            LOGGER.warn("super.getOptions() instanceof " + super.getOptions().getClass());
            // Created once and reused, so settings written while the type mismatch lasts stay in
            // this object and not in the base class state.
            if (this.options == null) {
                this.options = new HvigorRunConfigurationOptions();
            }
            return this.options;
        }
    }

    public void setEnvironment(Map<String, String> env) {
        this.envMap = env;
    }

    public Map<String, String> getEnviroment() {
        return this.envMap;
    }

    public void putEnvironment(String key, String value) {
        this.envMap.put(key, value);
    }


    @Nullable
    public String getNodeInterpreter() {
        return PathUtil.toSystemDependentName(getOptions().getNodeInterpreter());
    }

    public void setNodeInterpreter(String nodeJsPath) {
        // Null becomes an empty string before the separators are converted, so the stored path is
        // never null.
        getOptions().setNodeInterpreter(PathUtil.toSystemDependentName(StringUtil.notNullize(nodeJsPath)));
    }

    @Nullable
    public String getWorkingDirectory() {
        return PathUtil.toSystemDependentName(getOptions().getWorkingDir());
    }

    public void setWorkingDirectory(@Nullable String value) {
        getOptions().setWorkingDir(PathUtil.toSystemDependentName(StringUtil.notNullize(value)));
    }

    @Nullable
    public String getScriptFile() {
        return PathUtil.toSystemDependentName(getOptions().getScriptFile());
    }

    public final void setScriptFile(String scriptName) {
        getOptions().setScriptFile(PathUtil.toSystemDependentName(StringUtil.notNullize(scriptName)));
    }

    @Nullable
    public String getApplicationParameters() {
        return getOptions().getApplicationParameters();
    }

    public void setApplicationParameters(String value) {
        getOptions().setApplicationParameters(value);
    }

    public void addProcessListeners(@NotNull ProcessListener... listeners) {
        // List.of throws NullPointerException if any listener is null, before anything is added.
        this.myListeners.addAll(List.of(listeners));
    }

    public void setHasConsole(boolean hasConsole) {
        this.hasConsole = hasConsole;
    }

    public void setShouldColdStart(boolean shouldColdStart) {
        this.shouldColdStart = shouldColdStart;
    }

    public void setIdleDaemonInfo(DaemonInfo idleDaemonInfo) {
        this.idleDaemonInfo = idleDaemonInfo;
    }

    public void setHasSearchedDaemonInfo(boolean hasSearchedDaemonInfo) {
        this.hasSearchedDaemonInfo = hasSearchedDaemonInfo;
    }

    public void addErrMsg(@NotNull String errMsg) {
        this.errMsgList.add(errMsg);
    }

    @NotNull
    public List<String> getErrMsgList() {
        return this.errMsgList;
    }

    /**
     * 拼接执行的命令行指令
     *
     * @param commandList           命令及其参数
     * @param nodeJsPath            node可执行文件路径
     * @param env                   额外的环境变量
     * @param workingDir            工作目录
     * @param isRedirectErrorStream 是否重定向错误流
     * @return GeneralCommandLine
     */
    public static GeneralCommandLine createCommandLine(List<String> commandList, @NotNull String nodeJsPath,
                                                       @Nullable Map<String, String> env, @Nullable String workingDir, boolean isRedirectErrorStream) {
        // PATH is built by prepending: first the bundled JBR bin, then the Node directory, then
        // any caller PATH. Example on Unix: parent PATH "/usr/bin", JBR at "/ide/jbr", node at
        // "/opt/node/bin/node" gives "/opt/node/bin:/ide/jbr/bin:/usr/bin". A caller PATH of "/x"
        // then yields "/x:/opt/node/bin:/ide/jbr/bin:/usr/bin".
        GeneralCommandLine commandLine = new GeneralCommandLine(commandList).withRedirectErrorStream(isRedirectErrorStream);
        String path = commandLine.getParentEnvironment().get("PATH");
        Path jbrPath = Path.of(PathManager.getBundledRuntimePath());
        String jbrHome = jbrPath.toString();
        String jbrBinPath = Paths.get(jbrHome, "bin").normalize().toString();
        // An empty or missing parent PATH leaves only the JBR bin directory, with no trailing
        // separator.
        path = Strings.isNullOrEmpty(path) ? jbrBinPath : jbrBinPath + File.pathSeparator + path;
        commandLine.getEnvironment().put("JAVA_HOME", jbrHome);
        try {
            // The canonical path resolves symlinks and relative parts. If it throws IOException,
            // NODE_HOME is not set and PATH keeps only the JBR and parent entries.
            String nodeHome = new File(nodeJsPath).getParentFile().getCanonicalPath();
            path = Strings.isNullOrEmpty(path) ? nodeHome : nodeHome + File.pathSeparator + path;
            commandLine.getEnvironment().put("NODE_HOME", nodeHome);
        } catch (IOException e) {
            LOGGER.info(e.getMessage());
        }
        commandLine.getEnvironment().put("PATH", path);
        // Applied after PATH and before the caller's env, so a caller value such as CREATED_BY
        // replaces the essential one.
        commandLine.getEnvironment().putAll(HvigorRunConfiguration.getEssentialEnvs());
        if (env != null) {
            env.forEach((key, value) -> {
                // The case-insensitive match also catches keys like "Path", so they prepend to
                // PATH instead of adding a second variable.
                if (key.equalsIgnoreCase("PATH")) {
                    String binPath = commandLine.getEnvironment().get("PATH");
                    binPath = Strings.isNullOrEmpty(binPath) ? value : value + File.pathSeparator + binPath;
                    commandLine.getEnvironment().put("PATH", binPath);
                }  else {
                    commandLine.getEnvironment().put(key, value);
                }
            });
        }
        // A null or empty working directory leaves the command line's work directory unset.
        if (!Strings.isNullOrEmpty(workingDir)) {
            commandLine.setWorkDirectory(workingDir);
        }
        return commandLine;
    }

    /**
     * Holds at most three entries (hence capacity 4, load factor 1). grs_url is copied from the
     * JVM system property only when non-empty; user.country and CREATED_BY are always set.
     */
    public static Map<String, String> getEssentialEnvs() {
        Properties properties = System.getProperties();
        Map<String, String> environments = new HashMap<>(4, 1);
        String grsUrl = properties.getProperty("grs_url");
        if (!Strings.isNullOrEmpty(grsUrl)) {
            environments.put("grs_url", grsUrl);
        }
        environments.put("user.country", CountryRegionSetting.getInstance().getUserCountryRegion());
        environments.put(HvigorRunConfiguration.CREATED_BY_ENV_KEY, HvigorRunConfiguration.CREATED_BY_DEVECO);
        return environments;
    }

    @Override
    @NotNull
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        return new HvigorSettingsEditor(getProject());
    }

    private void checkNodeJsPath() throws RuntimeConfigurationError {
        String nodeJsPath = this.getNodeInterpreter();
        if (!HvigorConfig.isValidNodeJSPath(nodeJsPath)) {
            String errorMsg = String.format(Locale.ENGLISH,
                    HvigorBundle.message("hvigor.run.configuration.nodejs.check.path.error"), nodeJsPath);
            LOGGER.info(errorMsg);
            // The log line carries the offending path from the bundle message; the error shown to
            // the user is a fixed prompt.
            throw new RuntimeConfigurationError("Specify Node.js interpreter");
        }
    }

    private void checkWorkingDir() throws RuntimeConfigurationError {
        String workingDir = this.getWorkingDirectory();
        Path workingDirPath = HvigorPathUtil.getPath(workingDir);
        // A null working directory passes. A non-null one fails when HvigorPathUtil cannot turn it
        // into a path or when it is not an existing directory.
        if (workingDir != null && (workingDirPath == null || !Files.isDirectory(workingDirPath))) {
            throw new RuntimeConfigurationError("Specify working directory");
        }
    }

    private void checkScriptFile() throws RuntimeConfigurationError {
        String scriptFile = this.getScriptFile();
        if (Strings.isNullOrEmpty(scriptFile)) {
            throw new RuntimeConfigurationError("Specify JavaScript file");
        }

        Path scriptFilePath = HvigorPathUtil.getPath(scriptFile);
        // An absolute path that exists as a regular file or symlink is accepted at once. Otherwise
        // it falls through: resolving an absolute path against any directory returns it unchanged,
        // so a missing absolute file fails the second check.
        if (scriptFilePath != null && scriptFilePath.isAbsolute()) {
            BasicFileAttributes attributes = PathKt.basicAttributesIfExists(scriptFilePath);
            if (attributes != null && (attributes.isRegularFile() || attributes.isSymbolicLink())) {
                return;
            }
        }
        //  当scriptFile是相对路径时
        String workingDir = this.getWorkingDirectory();
        Path workingDirPath = HvigorPathUtil.getPath(workingDir);
        try {
            // With no usable working directory, relative scripts resolve against the project base
            // path; without one the script cannot be located.
            if (workingDirPath == null) {
                Project project = this.getProject();
                if (project.getBasePath() == null) {
                    throw new RuntimeConfigurationError("Specify JavaScript file");
                }
                workingDirPath = Paths.get(project.getBasePath());
            }
            scriptFilePath = workingDirPath.resolve(scriptFile);
            BasicFileAttributes attributes = PathKt.basicAttributesIfExists(scriptFilePath);
            if (attributes == null || !(attributes.isRegularFile() || attributes.isSymbolicLink())) {
                throw new RuntimeConfigurationError("Specify JavaScript file");
            }
        } catch (InvalidPathException invalidPathException) {
            throw new RuntimeConfigurationError("Specify JavaScript file");
        }
    }

    private void checkApplicationParameters() throws RuntimeConfigurationError {
        if (Strings.isNullOrEmpty(this.getApplicationParameters())) {
            return;
        }
        try {
            // Macros are expanded and the string is split as the run would do it, then parsed
            // against the hvigor CLI option set. An unknown or malformed option surfaces its
            // parser message as the configuration error.
            new DefaultParser().parse(HvigorCliOptions.OPTS,
                    ProgramParametersConfigurator.expandMacrosAndParseParameters(this.getApplicationParameters()).
                            toArray(new String[0]));
        } catch (ParseException e) {
            LOGGER.warn(e.getMessage());
            throw new RuntimeConfigurationError(e.getMessage());
        }
    }

    @Override
    public void checkConfiguration() throws RuntimeConfigurationError {
        // The checks run in this order and stop at the first failure, so only one error is
        // reported at a time.
        checkNodeJsPath();
        checkWorkingDir();
        checkScriptFile();
        checkApplicationParameters();
    }

    @Override
    @Nullable
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment executionEnvironment) {
        HvigorRunProfileState runProfileState = new HvigorRunProfileState(getProject(), hasConsole, getName(),
                callbackMap) {
            @Override
            @NotNull
            protected GeneralCommandLine createCommandLine() {
                List<String> commandList = new ArrayList<>();
                // The same resolved node path is both the first command element and the source of
                // NODE_HOME in createCommandLine.
                String nodeJsPath = HvigorConfig.getNodePath(getNodeInterpreter());
                commandList.add(nodeJsPath);
                // An empty script leaves the command as node followed only by the parameters.
                if (!Strings.isNullOrEmpty(getScriptFile())) {
                    commandList.add(getScriptFile());
                }
                if (!Strings.isNullOrEmpty(getApplicationParameters())) {
                    commandList.addAll(ProgramParametersConfigurator.expandMacrosAndParseParameters(getApplicationParameters()));
                }
                return HvigorRunConfiguration.createCommandLine(commandList, nodeJsPath, envMap,
                        getWorkingDirectory(), HvigorRunConfiguration.this.hasConsole);
            }

            @Override
            protected void attachProcessHandler(@NotNull ProcessHandler processHandler) {
                // Listeners attach in this order: ones added through addProcessListeners, then
                // extension-created ones, then the result logger, then the termination listener.
                myListeners.forEach(processHandler::addProcessListener);
                for (HvigorProcessListenerFactory listenerFactory : LISTENER_LIST.getExtensionList()) {
                    listenerFactory.createProcessListeners(HvigorRunConfiguration.this.getProject(), getCommandLine())
                            .forEach(processHandler::addProcessListener);
                }
                ProcessListener recordResultListener = createRecordResultListener(getCommandLine());
                processHandler.addProcessListener(recordResultListener);
                ProcessTerminatedListener.attach(processHandler);
            }
        };

        if (!this.hasSearchedDaemonInfo) {
            String applicationParameters = this.getApplicationParameters();
            // A plain substring test, so "--no-daemon" anywhere in the parameters skips the search
            // and leaves shouldColdStart and idleDaemonInfo as they were.
            if (!Strings.isNullOrEmpty(applicationParameters) && applicationParameters.contains("--no-daemon")) {
                // disabled daemon processes
            } else {
                this.searchDaemonInfo();
            }
        }
        // Set after the search so the state sees the flags the search has just updated.
        runProfileState.addConsoleFilters(filters);
        runProfileState.setShouldColdStart(this.shouldColdStart);
        runProfileState.setIdleDaemonInfo(this.idleDaemonInfo);
        runProfileState.setErrMsgList(this.errMsgList);

        return runProfileState;
    }

    /**
     * Outcomes of the daemon search. No script or an unsupported hvigor version changes nothing.
     * No project daemon under the limit changes nothing. Over the limit, the least recently used
     * idle daemon is killed, or cold start is chosen when none is idle. A dead daemon is marked
     * broken. A busy or stopping one forces cold start. A hvigor or Node version mismatch kills
     * it. Only a live, idle and matching daemon is reused.
     */
    protected void searchDaemonInfo() {
        String scriptFile = this.getScriptFile();
        if (scriptFile == null) {
            return;
        }

        String hvigorVersion = HvigorRunManager.getHvigorVersion(scriptFile);
        LOGGER.info(String.format("hvigorVersion: %s", hvigorVersion));
        if (!HvigorRunManager.checkHvigorVersion(hvigorVersion)) {
            return;
        }

        DaemonClientRegistry daemonClientRegistry = new DaemonClientRegistry();
        Optional<DaemonInfo> projectDaemonInfo = daemonClientRegistry.findProjectDaemon(this.getProject().getBasePath());
        if (projectDaemonInfo.isEmpty()) {
            // Killing the least recently used idle daemon frees a slot for this run; no cold start
            // is requested in that branch.
            if (daemonClientRegistry.isAvailableDaemonOverLimit()) {
                // 查找最长时间未工作的进程
                Optional<DaemonInfo> lruDaemonInfo = daemonClientRegistry.findIdleDaemonWithLRU();
                if (lruDaemonInfo.isEmpty()) {
                    LOGGER.debug("No Idle daemon can be found and will be executed in no-daemon mode.");
                    this.shouldColdStart = true;
                } else {
                    LOGGER.debug("An idle daemon will be deleted to create a new one.");
                    // kill the LRU daemon
                    HvigorProcessUtil.killHvigorDaemon(lruDaemonInfo.get(), DaemonState.STOPPED, daemonClientRegistry,
                            "Available daemon over limit, An idle daemon will be deleted to create a new one.", true);
                }
            }
            return;
        }

        DaemonInfo info = projectDaemonInfo.get();
        // When the recorded pid is no longer a running process, the registry entry is updated and
        // nothing is reused; shouldColdStart stays unchanged.
        if (!HvigorProcessUtil.checkDaemonProcess(info.getPid())) {
            HvigorProcessUtil.updateBrokenHvigorDaemon(info, daemonClientRegistry, LOGGER);
            return;
        }

        // STOP_REQ is treated like BUSY, because a daemon asked to stop cannot accept this build.
        if (info.getState() == DaemonState.BUSY || info.getState() == DaemonState.STOP_REQ) {
            String errMsg = "Current process is busy, cannot accept a build request. "
                    + "The command will be executed by cold boot.";
            LOGGER.warn(errMsg);
            this.shouldColdStart = true;
            return;
        }

        // 通过版本校验判断，当前进程是否可以执行，若不可执行则杀死当前进程
        if (!Objects.equals(info.getHvigorVersion(), hvigorVersion)) {
            HvigorProcessUtil.killHvigorDaemon(info, DaemonState.STOPPED, daemonClientRegistry,
                    "hvigor version changed.", false);
            return;
        }

        // The version is read by running the same resolved interpreter the command line will use,
        // so changing the interpreter setting triggers a kill.
        String nodeVersion = HvigorProcessUtil.getNodeVersion(HvigorConfig.getNodePath(this.getNodeInterpreter()));
        if (!Objects.equals(info.getNodeVersion(), nodeVersion)) {
            HvigorProcessUtil.killHvigorDaemon(info, DaemonState.STOPPED, daemonClientRegistry,
                    "node version changed.", false);
            return;
        }
        this.idleDaemonInfo = info;
    }

    /**
     * Logs the full command line and the outcome when the process ends: exit code 0 logs success,
     * and any other code, negative ones included, logs failure.
     */
    private ProcessListener createRecordResultListener(GeneralCommandLine commandLine) {
        return new ProcessAdapter() {
            private static final String SUCCESS = "Launch succeeded";
            private static final String FAILED = "Launch failed";

            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                LOGGER.info(commandLine.getCommandLineString());
                String message = FAILED;
                if (event.getExitCode() == 0) {
                    message = SUCCESS;
                }
                LOGGER.info(message);
            }
        };
    }
}
