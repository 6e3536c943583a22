/*
 * Runs `ohpm install` for a project or module as an external process inside the IDE, filling in
 * the hooks that PackageInstallUtil calls. The static run methods make an instance for the model's
 * project and hand off to execRun, which builds a command line from getExecFilePath, getCommands
 * and getRunningEnv and then calls execInstall. execInstall passes that command and the configured
 * Node directory to IdeOhpmEnvUtil.wrapOhpmCommand, can show a terminal console in the Run tool
 * window, and blocks until the process ends. Success means the process ended with exit code 0; a
 * bad Node path or a missing ohpm script stops the run early with an error balloon.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.huawei.deveco.common.ohpm.IdeOhpmEnvUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.KillableProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.terminal.TerminalExecutionConsole;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Ohpm入口
 */
public class OhpmInstallUtil extends PackageInstallUtil {
    private static final Logger LOGGER = Logger.getInstance(OhpmInstallUtil.class);
    /**
     * Title of the error balloons raised by getExecFilePath.
     */
    private static final String NOTIFICATION_TITLE = "Ohpm install";
    private static final String REGISTRY = "--registry";
    /**
     * JVM system property read for the strict-SSL value only when the workspace ohpm config
     * supplies none.
     */
    private static final String OHPM_CONFIG_STRICT_SSL = "ohpm_config_strict_ssl";
    private static final String STRICT_SSL = "--strict_ssl";

    public OhpmInstallUtil(Project project) {
        super(project);
    }

    /**
     * module or project ohpm install
     *
     * @param modelInfo   module or project
     * @param withConsole 是否展示视窗
     */
    public static boolean run(final ProjectModel modelInfo, final boolean withConsole) {
        // Runs synchronously: it returns only after the ohpm process ends or the wait stops, and
        // it returns false when no command could be prepared.
        return new OhpmInstallUtil(modelInfo.getProject()).execRun(modelInfo, withConsole);
    }

    /**
     * module or project ohpm install
     *
     * @param modelInfo   module or project
     * @param withConsole 是否展示视窗
     */
    public static boolean run(final ModuleModel modelInfo, final boolean withConsole) {
        // Same as the project variant, but it installs in the module's directory and labels the
        // console with the module name.
        return new OhpmInstallUtil(modelInfo.getProjectModel().getProject()).execRun(modelInfo, withConsole);
    }

    /**
     * exec ohpm install
     *
     * @param configuredCommandLine execFilePath command
     * @param name                  Project or Module
     * @param withConsole           whether need console
     * @return true：success；false：fail
     */
    @Override
    protected boolean execInstall(final GeneralCommandLine configuredCommandLine, final String name, final boolean withConsole) {
        final KillableProcessHandler processHandler;
        try {
            // The Node directory is read again here because the command built by the base class
            // does not carry it and the wrapper takes it as an argument.
            final String nodeDir = NodeUtil.getSettingsNodePath();
            final GeneralCommandLine commandLine = IdeOhpmEnvUtil.wrapOhpmCommand(configuredCommandLine, nodeDir);
            processHandler = getProcessHandler(commandLine);
        } catch (final ExecutionException exception) {
            LOGGER.error("ExecInstall ohpm failed: " + exception.getMessage());
            return false;
        }
        // The termination listener is attached before the process starts so the console can print
        // the exit code when ohpm ends.
        ProcessTerminatedListener.attach(processHandler);
        if (withConsole) {
            // invokeAndWait builds the console on the UI thread and waits for it, so the console
            // is already listening when startNotify starts the output readers below.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                final TerminalExecutionConsole consoleView = new TerminalExecutionConsole(project, processHandler);
                consoleView.attachToProcess(processHandler);

                final RunContentManager runContentManager = RunContentManager.getInstance(project);
                final Executor executor = DefaultRunExecutor.getRunExecutorInstance();
                final String contentName = assembleName(name);
                final RunContentDescriptor contentDescriptor =
                    new RunContentDescriptor(consoleView, processHandler, consoleView.getComponent(), contentName, AllIcons.Actions.Install);
                runContentManager.showRunContent(executor, contentDescriptor);
            });
        }
        // Written from the listener's thread and read after waitFor, hence an atomic; it stays
        // false if termination is never reported.
        final AtomicBoolean isOhpmNormalExit = new AtomicBoolean(false);
        processHandler.addProcessListener(new ProcessAdapter() {
            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                super.processTerminated(event);
                // Only exit code 0 counts as success; any non-zero code leaves the flag false.
                isOhpmNormalExit.set(0 == event.getExitCode());
            }
        });
        LOGGER.info(String.format(Locale.ENGLISH, "Ohpm install started for module %s.", name));
        final long start = System.currentTimeMillis();
        // Starts the output readers and event delivery, so every listener, including the one
        // above, must be added before this call.
        processHandler.startNotify();
        // Blocks this thread until the process ends; false means the end of the process was not
        // observed.
        final boolean isProcessEnded = processHandler.waitFor();
        if (isProcessEnded) {
            LOGGER.info(String.format(Locale.ENGLISH, "Ohpm install executed for module %s in %s ms.", name, System.currentTimeMillis() - start));
            // Refreshes the file system so files that ohpm wrote become visible to the IDE before
            // the result is returned.
            VirtualFileManager.getInstance().refreshWithoutFileWatcher(true);
            return isOhpmNormalExit.get();
        } else {
            LOGGER.warn(String.format(Locale.ENGLISH, "Exec Install ohpm failed for module %s in %s ms.", name, System.currentTimeMillis() - start));
            return false;
        }
    }

    /**
     * Example: for a module named entry the Run tab reads "[Ohpm Install] - entry".
     */
    private String assembleName(String name) {
        return "[Ohpm Install] - " + name;
    }

    /**
     * 获取Ohpm路径
     *
     * @return Ohpm路径
     */
    @Override
    protected String getExecFilePath() {
        // Node is checked before ohpm, so a bad Node setting is reported first and the ohpm script
        // is not looked up.
        final String nodeDir = NodeUtil.getSettingsNodePath();
        if (!NodeUtil.isValidNodeJSPath(nodeDir)) {
            notifyMessage(NOTIFICATION_TITLE, "Please configure node correctly in Settings");
            // A null result makes prepareCommandLine return null, so install returns false without
            // starting a process.
            return null;
        }
        // Resolves to <ohpm path>/bin/ohpm.bat on Windows and to <ohpm path>/bin/ohpm on other
        // systems.
        String ohpmExeFile = Paths.get(OhpmUtil.getOhpmPath(), "bin", SystemInfo.isWindows ? "ohpm.bat" : "ohpm").toString();
        if (!FileUtil.exists(ohpmExeFile)) {
            notifyMessage(NOTIFICATION_TITLE, String.format(Locale.ENGLISH, "Can not find ohpm script at %s, please check. ", ohpmExeFile));
            return null;
        }
        return ohpmExeFile;
    }

    /**
     * 获取ohpm执行命令
     *
     * @param workDirectory moduleProjectPath
     * @return install command
     */
    @Override
    protected List<String> getCommands(final String workDirectory) {
        // Example: with a registry value of "  R " and a strict-SSL value of "false", the list is
        // install, --registry, R, --strict_ssl, false.
        List<String> commandList = new ArrayList<>();
        commandList.add("install");
        final String registryUrl = IdeOhpmEnvUtil.getIdeDefaultOhpmRegistry(workDirectory);
        // A registry value that is null, empty or only whitespace adds no --registry flag.
        if (!StringUtil.isEmptyOrSpaces(registryUrl)) {
            commandList.add(REGISTRY);
            commandList.add(registryUrl.trim());
        }
        String ohpmSSLProperty = IdeOhpmEnvUtil.getOhpmSslFromConfig(workDirectory);

        // The workspace config wins, and the JVM property is consulted only when the config value
        // is null or empty.
        if (StringUtil.isEmpty(ohpmSSLProperty)) {
            ohpmSSLProperty = System.getProperty(OHPM_CONFIG_STRICT_SSL);
        }
        // The value is trimmed and passed as given; nothing checks that it is true or false.
        if (StringUtil.isNotEmpty(ohpmSSLProperty)) {
            commandList.add(STRICT_SSL);
            commandList.add(ohpmSSLProperty.trim());
        }
        return commandList;
    }

    /**
     * 获取环境参数
     *
     * @param execFilePath exe
     * @return 环境参数
     */
    @Override
    protected Map<String, String> getRunningEnv(final String execFilePath) {
        // NODE_HOME is set only when a Node path is configured; prepareCommandLine adds this map
        // to the environment the process inherits.
        Map<String, String> env = new HashMap<>();
        final String nodeDir = NodeUtil.getSettingsNodePath();
        if (StringUtil.isNotEmpty(nodeDir)) {
            env.put("NODE_HOME", nodeDir);
        }

        return env;
    }

    /**
     * 获取安装类型
     *
     * @return 安装类型
     */
    @Override
    protected String getInstallType() {
        // Used only in the log line that prepareCommandLine writes.
        return "ohpm";
    }
}
