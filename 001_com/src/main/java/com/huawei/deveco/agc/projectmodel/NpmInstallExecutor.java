/*
 * Runs npm install in a directory, using the npm script found next to the project's Node
 * interpreter, and can show its output in a run console tab. install builds the command line
 * through prepareCommandLine, which first runs npm config get @ohos:registry. When that prints
 * undefined, the IDE's configured registry is supplied through the environment. execInstall then
 * starts the process and blocks the calling thread until it exits. A missing npm script or a
 * nonzero exit code is logged and reported to the event log rather than thrown, while a process
 * that cannot be started raises IllegalStateException.
 */
package com.huawei.deveco.agc.projectmodel;

import com.huawei.deveco.build.ohos.util.CommonUtils;
import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmodel.ohos.model.LocalKey;
import com.huawei.deveco.projectmodel.ohos.model.LocalProperties;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PtyCommandLine;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.KillableProcessHandler;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.terminal.TerminalExecutionConsole;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class NpmInstallExecutor {
    private static final Logger LOGGER = Logger.getInstance(NpmInstallExecutor.class);

    /**
     * Supplies the base path used to find the Node interpreter and local properties, and the
     * project that receives the console tab.
     */
    private final Project project;

    /**
     * constructor of NpmInstallExecutor
     *
     * @param project project
     */
    public NpmInstallExecutor(Project project) {
        this.project = project;
    }

    /**
     * install dependencies synchronously
     *
     * @param project the project
     * @param workDirectory the working directory of npm install
     * @param name the module name shown in logs
     * @param params the cmd parameters
     */
    public static void installSync(Project project, String workDirectory, String name,
        List<String> params) {
        NpmInstallExecutor installer = new NpmInstallExecutor(project);
        // Passes isConsole as false, so no console tab opens; the call still blocks until npm
        // exits.
        installer.install(workDirectory, name, params, false);
    }

    /**
     * install dependencies
     */
    public void install(String basePath, String moduleName, List<String> params, boolean isConsole) {
        final GeneralCommandLine commandLine = prepareCommandLine(params);
        // A null command line means the npm script was missing. That was already reported, so
        // install does nothing further.
        if (commandLine == null) {
            return;
        }
        // The working directory decides which package.json npm installs from.
        commandLine.setWorkDirectory(basePath);
        execInstall(commandLine, moduleName, isConsole);
    }

    private void execInstall(GeneralCommandLine commandLine, String name, boolean isConsole) {
        KillableProcessHandler processHandler = newKillableProcessHandler(commandLine);
        // Attaching this listener makes the handler print the exit code to any attached console
        // when the process ends.
        ProcessTerminatedListener.attach(processHandler);
        final Ref<Boolean> result = new Ref<>(false);
        if (isConsole) {
            // The console is built on the UI thread with invokeAndWait and attached before
            // startNotify, so it receives output from the very start of the process.
            ApplicationManager.getApplication()
                .invokeAndWait(
                    () -> {
                        @SuppressWarnings("deprecation")
                        TerminalExecutionConsole consoleView = new TerminalExecutionConsole(project, processHandler);
                        consoleView.attachToProcess(processHandler);
                        RunContentManager runContentManager = RunContentManager.getInstance(project);
                        Executor executor = DefaultRunExecutor.getRunExecutorInstance();
                        String contentName = assembleName(name);
                        RunContentDescriptor contentDescriptor =
                            new RunContentDescriptor(
                                consoleView,
                                processHandler,
                                consoleView.getComponent(),
                                contentName,
                                AllIcons.Actions.Install);
                        runContentManager.showRunContent(executor, contentDescriptor);
                    });
        }

        processHandler.addProcessListener(
            new ProcessAdapter() {
                @Override
                public void processTerminated(@NotNull ProcessEvent event) {
                    super.processTerminated(event);
                    // result starts as false and becomes true only when the exit code is 0.
                    result.set(0 == event.getExitCode());
                }
            });
        LOGGER.info(String.format(Locale.ENGLISH, "Npm install started for module %s.", name));
        long start = System.currentTimeMillis();
        // startNotify begins reading output and delivering events. waitFor then blocks this thread
        // until the process terminates, which makes both the console and non-console paths
        // synchronous.
        processHandler.startNotify();
        processHandler.waitFor();

        LOGGER.info(
            String.format(
                Locale.ENGLISH,
                "Npm install executed for module %s in %s ms.",
                name,
                System.currentTimeMillis() - start));
        if (!result.get()) {
            String errMsg = String.format(Locale.ENGLISH, "Npm install failed for module %s.", name);
            LOGGER.warn(errMsg);
            EventLog.error("npm.install.error", errMsg);
        }
        // Requests an asynchronous refresh of the virtual file system, so files that npm wrote on
        // disk become visible to the IDE.
        VirtualFileManager.getInstance().refreshWithoutFileWatcher(true);
    }

    @NotNull
    private KillableProcessHandler newKillableProcessHandler(GeneralCommandLine commandLine) {
        try {
            return new KillableProcessHandler(commandLine);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private String assembleName(String name) {
        return "[Npm Install] - " + name;
    }

    private GeneralCommandLine prepareCommandLine(List<String> params) {
        String nodeInterpreter = CommonUtils.getNodeInterpreter(project.getBasePath());
        String npmBin = "npm";
        // On Windows the launcher is the npm.cmd script, so an interpreter directory of C:\node
        // gives C:\node\npm.cmd. Elsewhere it is npm inside that directory.
        if (SystemInfo.isWindows) {
            npmBin += ".cmd";
        }
        String npmBinPath = Paths.get(nodeInterpreter, npmBin).toString();
        if (!FileUtil.exists(npmBinPath)) {
            String errMsg = String.format(Locale.ENGLISH, "Can not find npm script at %s, please check. ",
                nodeInterpreter);
            LOGGER.warn(errMsg);
            EventLog.error("npm.install.error", errMsg);
            return null;
        }

        LOGGER.info(String.format(Locale.ENGLISH, "Running npm install using %s", npmBinPath));

        // install config parameters
        List<String> commandList = new ArrayList<>();
        commandList.add("install");
        commandList.addAll(params);
        // install retry config
        commandList.add("--fetch-retry-mintimeout=10000");
        commandList.add("--fetch-retry-maxtimeout=15000");
        commandList.add("--fetch-retries=1");

        // set npm ohos registry address in running env
        boolean undefinedOhosRegistry = checkNpmRegistryConfig(npmBinPath, nodeInterpreter);
        String ohosRegistry = ConfigManager.getConfigOhosNpmRegistry();
        Map<String, String> env = assembleRunningEnv(nodeInterpreter);
        if (undefinedOhosRegistry && ohosRegistry != null) {
            env.put("npm_config_@ohos:registry", ohosRegistry);
            LOGGER.info(String.format(Locale.ENGLISH, "Executing npm install using parameter %s", ohosRegistry));
        }

        // Runs npm through a pseudo-terminal command line, carrying the environment built above.
        return new PtyCommandLine()
                .withConsoleMode(false)
                .withExePath(npmBinPath)
                .withParameters(commandList)
                .withEnvironment(env);
    }

    private Map<String, String> assembleRunningEnv(String nodeInterpreter) {
        Map<String, String> sysEnv = System.getenv();
        String sysPath = sysEnv.get("PATH");
        // The interpreter directory goes ahead of the existing PATH, so the npm script finds node
        // there first. For example, /opt/node with PATH /usr/bin gives /opt/node:/usr/bin on Unix.
        sysPath = nodeInterpreter + File.pathSeparator + sysPath;
        Map<String, String> env = new HashMap<>();
        // NO_UPDATE_NOTIFIER suppresses npm's update-check message in the output.
        env.put("NO_UPDATE_NOTIFIER", "true");
        env.put("PATH", sysPath);

        // use npm config dir from local properties
        LocalProperties localProperties = new LocalProperties(Objects.requireNonNull(project.getBasePath()));
        String npmConfigDir = localProperties.getProperty(LocalKey.NPM_CONFIG_DIR);
        // A missing or blank npm config directory leaves npm's default user config in place.
        // Otherwise npm_config_userconfig points npm at the normalized path.
        if (npmConfigDir != null && !"".equals(npmConfigDir.trim())) {
            env.put("npm_config_userconfig", Paths.get(npmConfigDir).normalize().toString());
        }
        return env;
    }

    private boolean checkNpmRegistryConfig(String npmBinPath, String nodeInterpreter) {
        // The probe uses the same environment as install, so it reads the same user config and
        // sees the same PATH.
        GeneralCommandLine commandLine = new GeneralCommandLine(createNpmConfigGetCmd(npmBinPath))
                .withEnvironment(assembleRunningEnv(nodeInterpreter));
        OSProcessHandler processHandler;
        try {
            processHandler = new OSProcessHandler(commandLine);
        } catch (ExecutionException e) {
            // A start failure is logged and rethrown as IllegalStateException, which aborts
            // preparing the install command line.
            LOGGER.error(e.getMessage());
            throw new IllegalStateException(e.getMessage());
        }
        final Ref<Boolean> undefinedOhosRegistry = new Ref<>(Boolean.FALSE);
        processHandler.addProcessListener(new ProcessAdapter() {
            @Override
            public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
                super.onTextAvailable(event, outputType);
                // Only a stdout chunk whose trimmed text is exactly undefined sets the flag. Any
                // other output, such as an actual registry URL or stderr text, leaves it false.
                boolean isUndefined = Objects.equals(outputType.toString(), "stdout") &&
                        event.getText().trim().equals("undefined");
                if (isUndefined) {
                    undefinedOhosRegistry.set(true);
                }
            }
        });
        processHandler.startNotify();
        processHandler.waitFor();
        return undefinedOhosRegistry.get();
    }

    private String[] createNpmConfigGetCmd(String npmBinPath) {
        List<String> commandList = new ArrayList<>();
        commandList.add(npmBinPath);
        commandList.add("config");
        commandList.add("get");
        commandList.add("@ohos:registry");
        return commandList.toArray(new String[0]);
    }
}
