/*
 * Template for running a package manager's install command in a project or module directory.
 * execRun takes the path and name from the model, install builds a command line through the
 * subclass hooks getExecFilePath, getCommands and getRunningEnv, sets the work directory, and
 * passes the result to the subclass's execInstall. An empty or null executable path ends the run
 * with false before any process is created. The class also offers a process handler that delivers
 * raw output chunks with their separators, a helper that logs and shows an error balloon, and a
 * helper that collects environment entries from JVM properties and the project's local properties
 * file.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.huawei.deveco.projectmodel.ohos.model.LocalKey;
import com.huawei.deveco.projectmodel.ohos.model.LocalProperties;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.notification.BalloonNotificationUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PtyCommandLine;
import com.intellij.execution.process.KillableProcessHandler;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.io.BaseDataReader;
import com.intellij.util.io.BaseOutputReader;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.NotNull;

/**
 * Package manager install入口
 */
public abstract class PackageInstallUtil {
    private static final com.intellij.openapi.diagnostic.Logger LOGGER = Logger.getInstance(PackageInstallUtil.class);
    /**
     * Balloon helper bound to the same project and used by notifyMessage.
     */
    protected final BalloonNotificationUtil notification;
    protected final Project project;

    public PackageInstallUtil(Project project) {
        this.project = project;
        notification = new BalloonNotificationUtil(project);
    }

    /**
     * execute install with project
     *
     * @param projectModel project model
     * @param withConsole  whether to show a console
     * @return true：successful；false：fail
     */
    protected boolean execRun(final ProjectModel projectModel, final boolean withConsole) {
        // Installs in the project root and names the console after the project.
        return install(projectModel.getProjectPath(), projectModel.getProjectName(), withConsole);
    }

    /**
     * execute install with module
     *
     * @param moduleModel module model
     * @param withConsole whether to show a console
     * @return true：successful；false：fail
     */
    protected boolean execRun(final ModuleModel moduleModel, final boolean withConsole) {
        return install(moduleModel.getModulePath(), moduleModel.getModuleName(), withConsole);
    }

    /**
     * run install in the given directory
     *
     * @return true：successful；false：fail
     */
    private boolean install(String workDirectory, String moduleName, boolean withConsole) {
        // A null command line means no executable was found, and the install ends here as a
        // failure.
        GeneralCommandLine configuredCommandLine = prepareCommandLine(workDirectory);
        if (configuredCommandLine == null) {
            return false;
        }
        // Sets the directory the package manager runs in, which is the same directory that
        // getCommands received.
        configuredCommandLine.setWorkDirectory(workDirectory);
        return execInstall(configuredCommandLine, moduleName, withConsole);
    }

    /**
     * KillableProcessHandler
     *
     * @param commandLine commandLine
     * @return KillableProcessHandler
     * @throws ExecutionException Throws when the target method cannot be executed.
     */
    protected KillableProcessHandler getProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
        // The identity filter returns every output chunk unchanged; the handler drops a chunk only
        // when the filter returns null.
        UnaryOperator<String> messagesFilter = UnaryOperator.identity();
        KillableProcessHandler processHandler = new MyKillableProcessHandler(commandLine, messagesFilter);
        // With soft kill turned off, stopping the run destroys the process directly instead of
        // first trying a soft termination.
        processHandler.setShouldKillProcessSoftly(false);
        return processHandler;
    }

    /**
     * install command
     *
     * @return GeneralCommandLine
     */
    private GeneralCommandLine prepareCommandLine(String workDirectory) {
        final String execFilePath = getExecFilePath();
        // An empty path counts as missing, just like null; OhpmInstallUtil returns null only after
        // showing its own error balloon.
        if (StringUtil.isEmpty(execFilePath)) {
            return null;
        }
        LOGGER.info(String.format(Locale.ENGLISH, "Running %s install using %s", getInstallType(), execFilePath));
        List<String> commandList = getCommands(workDirectory);
        Map<String, String> env = getRunningEnv(execFilePath);
        // Parameters follow the executable in the order getCommands returned them, and the env
        // entries are added on top of the inherited parent environment.
        return new PtyCommandLine().withConsoleMode(false).withExePath(execFilePath).withParameters(commandList)
            .withEnvironment(env);
    }

    /**
     * builds Balloon message
     *
     * @param title       title message
     * @param messageText message content message
     */
    protected final void notifyMessage(String title, String messageText) {
        // Each balloon is also logged as a warning, so the message stays in the log after the
        // balloon is dismissed.
        LOGGER.warn(messageText);
        notification.showBalloon(title, messageText, NotificationType.ERROR);
    }

    /**
     * assemble Running Env
     *
     * @param npmCommandEnv environment variable key for the configured directory
     * @param key           LocalKey
     * @param startWith     startWith
     * @return install env data
     */
    protected Map<String, String> assembleRunningEnv(String npmCommandEnv, LocalKey key, String startWith) {
        // Example: with startWith "x_", a JVM property x_a=1 becomes the env entry x_a=1, and a
        // local property value "d/./e" for key becomes npmCommandEnv=d/e.
        final Map<String, String> env = new HashMap<>();
        final Properties sysProps = System.getProperties();
        // Only String-keyed JVM properties whose names start with startWith are copied, and their
        // names are kept unchanged.
        sysProps.entrySet().stream().filter(entry -> entry.getKey() instanceof String)
            .filter(entry -> ((String) entry.getKey()).startsWith(startWith))
            .forEach(entry -> env.put((String) entry.getKey(), String.valueOf(entry.getValue())));
        // Without a base path there is no local properties file to read, so only the copied JVM
        // properties are returned.
        if (StringUtil.isEmpty(project.getBasePath())) {
            LOGGER.warn("assembleRunningEnv: project basePath is empty");
            return env;
        }
        final LocalProperties properties = new LocalProperties(project.getBasePath());
        final String npmConfigDir = properties.getProperty(key);
        // A null or blank entry is skipped; otherwise the path is normalized and replaces any
        // copied JVM property with the same name.
        if (npmConfigDir != null && !"".equals(npmConfigDir.trim())) {
            env.put(npmCommandEnv, Paths.get(npmConfigDir).normalize().toString());
        }
        return env;
    }

    /**
     * 获取PackageManagerPath
     *
     * @return 获取PackageManagerPath
     */
    protected abstract String getExecFilePath();

    /**
     * 获取commands
     *
     * @param workDirectory workDirectory
     * @return List<String>
     */
    protected abstract List<String> getCommands(String workDirectory);

    /**
     * 获取环境参数
     *
     * @param execFilePath execFilePath
     * @return key, value
     */
    protected abstract Map<String, String> getRunningEnv(String execFilePath);

    /**
     * 获取安装类型
     *
     * @return 安装类型
     */
    protected abstract String getInstallType();

    /**
     * exec install
     *
     * @param generalCommandLine execFilePath command
     * @param name               project or module name
     * @param withConsole        whether need console
     * @return true：success；false：fail
     */
    protected abstract boolean execInstall(GeneralCommandLine generalCommandLine, String name, boolean withConsole);

    /**
     * Process handler that passes output through a filter before listeners see it, reads it with
     * blocking reads, and keeps it as raw chunks.
     */
    private static class MyKillableProcessHandler extends KillableProcessHandler {
        private final UnaryOperator<String> messagesFilter;

        public MyKillableProcessHandler(GeneralCommandLine commandLine, UnaryOperator<String> messagesFilter)
            throws ExecutionException {
            super(commandLine);
            this.messagesFilter = messagesFilter;
        }

        @Override
        public void notifyTextAvailable(@NotNull String text, @NotNull Key outputType) {
            // Only a null result from the filter matters here, since that drops the chunk;
            // listeners otherwise get the original chunk.
            String filterText = messagesFilter.apply(text);
            if (filterText != null) {
                super.notifyTextAvailable(text, outputType);
            }
        }

        @Override
        protected BaseOutputReader.@NotNull Options readerOptions() {
            return new BaseOutputReader.Options() {
                @Override
                public BaseDataReader.SleepingPolicy policy() {
                    // Blocking reads wait on the stream instead of polling with pauses between
                    // reads.
                    return BaseDataReader.SleepingPolicy.BLOCKING;
                }

                @Override
                public boolean withSeparators() {
                    // Line separators stay in the text, so the terminal console receives the
                    // output exactly as the process wrote it.
                    return true;
                }

                @Override
                public boolean splitToLines() {
                    // Output goes out in chunks as they are read, not split into lines, so partial
                    // lines arrive without waiting for a line end.
                    return false;
                }
            };
        }
    }

}
