/*
 * Runs the project's configured npm executable as a pseudo-terminal process to install package
 * dependencies for a project or module, and reports success as a zero exit code. The static entry
 * points create an instance bound to a project. prepareCommandLine checks the Node.js and npm
 * paths from the project settings and appends fetch retry options. execInstall then builds a
 * killable process handler, can show its output in a Run tool window tab, and blocks until the
 * process exits. If output mentions a peer dependency on the hvigor OHOS plugin, an error
 * notification appears whose action writes that plugin's version as the hvigor dependency and
 * triggers a project sync.
 */
package com.huawei.deveco.build.ohos.util;

import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.huawei.deveco.build.ohos.notification.OhosBuildNotification;
import com.huawei.deveco.common.message.infocenter.InfoCenterUtil;
import com.huawei.deveco.common.message.infocenter.PlaceEnum;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.OhosDependencyHandler;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosDependency;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.hvigor.config.HvigorConfig;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PtyCommandLine;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.KillableProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.icons.AllIcons;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.terminal.TerminalExecutionConsole;
import com.intellij.util.io.BaseDataReader;
import com.intellij.util.io.BaseOutputReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 包管理器安装
 *
 */
public class NpmInstallUtil {
    private static final Logger LOGGER = Logger.getInstance(NpmInstallUtil.class);

    /**
     * Package name checked two ways: it is matched in npm output, and it is looked up among
     * project dependencies to read the version to suggest.
     */
    private static final String HVIGOR_OHOS_PLUGIN = "@ohos/hvigor-ohos-plugin";

    /**
     * Dependency key written by the notification action, set to the plugin version found under
     * HVIGOR_OHOS_PLUGIN.
     */
    private static final String HVIGOR = "@ohos/hvigor";

    /**
     * Notification group id used to create the peer-dependency notification, so a group with this
     * id must be registered.
     */
    private static final String OHOS_HVIGOR_CHECK = "Ohos Hvigor Check Tip";

    /**
     * Output chunks must contain this text and HVIGOR_OHOS_PLUGIN together before a notification
     * is raised.
     */
    private static final String PEER = "peer";

    /**
     * Shows the error balloons raised by notifyMessage when the node or npm path is invalid.
     */
    private final OhosBuildNotification notification;

    private final Project project;

    public NpmInstallUtil(Project project) {
        this.project = project;
        notification = new OhosBuildNotification(project);
    }

    /**
     * 项目依赖安装
     *
     * @param projectModel 项目模型
     * @param withConsole withConsole
     * @return boolean
     */
    public static Boolean run(ProjectModel projectModel, boolean withConsole) {
        // Installs in the project root directory; the project name becomes the console tab title
        // and appears in log lines.
        return new NpmInstallUtil(projectModel.getProject())
            .installDependency(projectModel.getProjectPath(), projectModel.getProjectName(), withConsole);
    }

    /**
     * 模块依赖安装
     *
     * @param moduleModel 模块模型
     * @param withConsole withConsole
     * @return boolean
     */
    public static Boolean run(ModuleModel moduleModel, boolean withConsole) {
        // Same as the project variant but runs in the module's own directory, using the owning
        // project for settings and UI.
        return new NpmInstallUtil(moduleModel.getProjectModel().getProject())
            .installDependency(moduleModel.getModulePath(), moduleModel.getModuleName(), withConsole);
    }

    /**
     * 手动执行npm install命令
     *
     * @param project            Project
     * @param generalCommandLine generalCommandLine
     * @param withConsole        withConsole
     * @return boolean
     */
    public static Boolean run(Project project, GeneralCommandLine generalCommandLine, boolean withConsole) {
        // Runs the caller's command line unchanged and skips prepareCommandLine, so no path checks
        // or retry flags are applied here; the project name labels the tab.
        return new NpmInstallUtil(project).execInstall(generalCommandLine, project.getName(), withConsole);
    }

    /**
     * 安装pnpm
     *
     * @param project       project
     * @param workDirectory workDirectory
     * @return generalCommandLine
     */
    public static GeneralCommandLine installPnpm(Project project, String workDirectory) {
        // Only builds the command line and does not run it; returns null when the node or npm path
        // check fails, after a balloon has been shown.
        return new NpmInstallUtil(project).installPnpm(workDirectory);
    }

    /**
     * Submits one background task for the project root and then one per module; each task creates
     * its own instance and runs its own install.
     */
    public static void installAll(ProjectModel projectModel, boolean withConsole) {
        List<ModuleModel> moduleList = projectModel.getModuleModelList();

        ProgressManager progressManager = ProgressManager.getInstance();
        progressManager
            .run(new Task.Backgroundable(projectModel.getProject(), projectModel.getProjectName()) {
                @Override
                public void run(@NotNull ProgressIndicator progressIndicator) {
                    NpmInstallUtil.run(projectModel, withConsole);
                }
            });

        moduleList.forEach(moduleModel -> progressManager.run(new Task.Backgroundable(projectModel.getProject(),
            moduleModel.getModuleName()) {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                NpmInstallUtil.run(moduleModel, withConsole);
            }
        }));
    }

    /**
     * 依赖安装
     *
     * @param workDirectory workDirectory
     * @param name          name
     * @param withConsole   withConsole
     * @return boolean
     */
    private Boolean installDependency(String workDirectory, String name, boolean withConsole) {
        // The list must be mutable because prepareCommandLine appends retry flags to it, giving
        // for example: install --fetch-retry-mintimeout=10000 --fetch-retry-maxtimeout=15000
        // --fetch-retries=1.
        List<String> commandList = new ArrayList<>(1);
        commandList.add("install");
        return install(workDirectory, commandList, name, withConsole);
    }

    /**
     * 安装pnpm
     *
     * @param workDirectory workDirectory
     * @return generalCommandLine
     */
    private GeneralCommandLine installPnpm(String workDirectory) {
        List<String> commandList = new ArrayList<>(2);
        commandList.add("install");
        // Turns off npm's progress bar output; the retry flags are appended after this entry.
        commandList.add("--progress=false");
        GeneralCommandLine commandLine = prepareCommandLine(commandList);
        if (commandLine == null) {
            return null;
        }
        // Sets the working directory on the returned command line so the caller can start it
        // directly.
        return commandLine.withWorkDirectory(workDirectory);
    }

    /**
     * 准备命令行并执行依赖安装
     *
     * @param workDirectory workDirectory
     * @param commandList   commandList
     * @param name          name
     * @param withConsole   withConsole
     * @return boolean
     */
    public Boolean install(String workDirectory, List<String> commandList, String name, boolean withConsole) {
        // A null result means a balloon has already told the user what is wrong, so this returns
        // false without starting a process. The caller's list is modified, so reusing it would add
        // the retry flags a second time.
        GeneralCommandLine commandLine = prepareCommandLine(commandList);
        if (commandLine == null) {
            return false;
        }
        commandLine.setWorkDirectory(workDirectory);
        return execInstall(commandLine, name, withConsole);
    }

    /**
     * 获取hvigor版本号
     *
     * @return version
     */
    private String getHvigorVersion() {
        // Reads the plugin version from the project-level dependencies of the target project
        // model. It returns an empty string when the model is not an OhosProjectModel or has no
        // such dependency, and that empty string is then put into the notification text.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (!(projectModel instanceof OhosProjectModel)) {
            return "";
        }
        for (OhosDependency dependency : ((OhosProjectModel) projectModel).getDependencies()) {
            if (HVIGOR_OHOS_PLUGIN.equals(dependency.getName())) {
                return dependency.getVersion();
            }
        }
        return "";
    }

    /**
     * 执行命令
     *
     * @param commandLine commandLine
     * @param name        name
     * @param withConsole withConsole
     * @return boolean
     */
    public Boolean execInstall(GeneralCommandLine commandLine, String name, boolean withConsole) {
        // The process is created here; any ExecutionException from getProcessHandler reaches the
        // caller as a RuntimeException, not as false.
        KillableProcessHandler processHandler = getProcessHandler(commandLine);
        ProcessTerminatedListener.attach(processHandler);
        // Starts as false, so the method returns false unless a termination event reports exit
        // code 0.
        Ref<Boolean> result = new Ref<>(false);
        if (withConsole) {
            // Console components are built on the UI thread, and invokeAndWait holds this thread
            // until the tab is shown. Because of that, the console is attached before startNotify
            // and receives output from the start.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                TerminalExecutionConsole consoleView = new TerminalExecutionConsole(project, processHandler);
                consoleView.attachToProcess(processHandler);
                // Turns the known npm registry error text in the console into a link to a help
                // page.
                consoleView.addMessageFilter(new NpmRegistryFilter());
                RunContentManager runContentManager = RunContentManager.getInstance(project);
                final Executor executor = DefaultRunExecutor.getRunExecutorInstance();
                final String contentName = assembleName(name);
                final RunContentDescriptor contentDescriptor = new RunContentDescriptor(consoleView, processHandler, consoleView.getComponent(),
                        contentName, AllIcons.Actions.Install);
                runContentManager.showRunContent(executor, contentDescriptor);
            });
        }
        // Registered before startNotify so no output or termination event is missed.
        processHandler.addProcessListener(new ProcessAdapter() {
            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                super.processTerminated(event);
                // Exit code 0 gives true; any other code, including a process killed by the user,
                // gives false.
                result.set(0 == event.getExitCode());
            }

            @Override
            public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
                // Text arrives as raw chunks rather than lines, because splitToLines is false, so
                // both substrings must appear in the same chunk to match.
                String text = event.getText();
                // Every matching chunk creates and shows a separate notification.
                if (text.contains(PEER) && text.contains(HVIGOR_OHOS_PLUGIN)) {
                    String title = OhosBuildBundle.message("hvigor.version.check.title");
                    // The bundle strings are format patterns; the current plugin version is placed
                    // into both the message and the action label.
                    String content = String.format(Locale.ENGLISH, OhosBuildBundle.message("hvigor.version.check.advice"),
                            getHvigorVersion());
                    String actionId = String.format(Locale.ENGLISH, OhosBuildBundle.message("hvigor.version.check.link"),
                            getHvigorVersion());
                    NotificationAction notificationAction = new NotificationAction(actionId) {
                        @Override
                        public void actionPerformed(final @NotNull AnActionEvent anActionEvent, @NotNull Notification notification) {
                            // The version is read again when the user clicks, so it reflects the
                            // dependencies at that moment. After the update, the sync reloads the
                            // project model.
                            Map<String, String> updateHvigor = new HashMap<>();
                            String hvigorVersion = getHvigorVersion();
                            updateHvigor.put(HVIGOR, hvigorVersion);
                            OhosDependencyHandler.updateDependencies(project, updateHvigor);
                            OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
                        }
                    };
                    // Created with ERROR type from the group registered under OHOS_HVIGOR_CHECK,
                    // with the update action attached.
                    Notification notification = NotificationGroupManager.getInstance()
                            .getNotificationGroup(OHOS_HVIGOR_CHECK).createNotification(title, content, NotificationType.ERROR)
                            .addAction(notificationAction);
                    notification.notify(project);
                }
            }
        });
        LOGGER.info(String.format(Locale.ENGLISH, "Npm install started for module %s.",
                name));
        // Timing starts just before the process starts, so the logged duration covers the process
        // run only and not the console setup.
        long start = System.currentTimeMillis();
        processHandler.startNotify();
        // Blocks the calling thread until the process has ended, which makes this method
        // synchronous for its callers.
        processHandler.waitFor();
        LOGGER.info(String.format(Locale.ENGLISH, "Npm install executed for module %s in %s ms.",
                name, System.currentTimeMillis() - start));
        // 刷新项目文件目录接口
        VirtualFileManager.getInstance().refreshWithoutFileWatcher(true);
        // Returns the value set by the termination listener, or false if none was set.
        return result.get();
    }

    /**
     * getProcessHandler
     *
     * @param commandLine commandLine
     * @return KillableProcessHandler
     */
    private KillableProcessHandler getProcessHandler(GeneralCommandLine commandLine) {
        // Creating the handler starts the OS process; a start failure is logged and rethrown as an
        // unchecked exception.
        KillableProcessHandler processHandler = null;
        try {
            processHandler = new KillableProcessHandler(commandLine) {
                /**
                 * 该过滤器接口是输出窗口进行通知的文本过滤，不影响进程输出本身的流
                 */
                private final UnaryOperator<String> messagesFilter = UnaryOperator.identity();

                @Override
                public void notifyTextAvailable(@NotNull String text, @NotNull Key outputType) {
                    String filterText = messagesFilter.apply(text);
                    if (filterText != null) {
                        // The original text is forwarded; the filtered value only decides whether
                        // the chunk is passed on.
                        super.notifyTextAvailable(text, outputType);
                    }
                }

                @Override
                protected BaseOutputReader.@NotNull Options readerOptions() {
                    return new BaseOutputReader.Options() {
                        @Override
                        public BaseDataReader.SleepingPolicy policy() {
                            return BaseDataReader.SleepingPolicy.BLOCKING;
                        }

                        @Override
                        public boolean splitToLines() {
                            return false;
                        }

                        @Override
                        public boolean withSeparators() {
                            return true;
                        }
                    };
                }
            };
        } catch (ExecutionException e) {
            LOGGER.error(e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
        // Stopping the process kills it immediately instead of first asking it to exit gracefully.
        processHandler.setShouldKillProcessSoftly(false);
        return processHandler;
    }

    /**
     * 命名规则
     *
     * @param name name
     * @return assembleName
     */
    private String assembleName(String name) {
        // For example, a module named entry gets the tab title "[Hvigor Install] - entry".
        return "[Hvigor Install] - " + name;
    }

    /**
     * 准备命令行参数
     *
     * @param commandList commandList
     * @return generalCommandLine
     */
    public GeneralCommandLine prepareCommandLine(List<String> commandList) {
        // The Node.js directory is resolved from the project base path. An invalid path stops here
        // with a balloon and a null result, so no command is built.
        String nodeDir = CommonUtils.getNodeInterpreter(project.getBasePath());
        if (!HvigorConfig.isValidNodeJSPath(nodeDir)) {
            notifyMessage("Please configure node.dir correctly in the local.properties.");
            return null;
        }
        String npmExe = CommonUtils.getNpmExePath(project.getBasePath());
        // Checks that the npm script file exists; the error message reports the Node.js directory
        // rather than the npm path.
        if (!FileUtil.exists(npmExe)) {
            notifyMessage(String.format(Locale.ENGLISH, "Can not find npm script at %s, please check. ", nodeDir));
            return null;
        }

        LOGGER.info(String.format(Locale.ENGLISH, "Running npm install using %s", npmExe));

        /* 添加以下参数：
         * fetch-retries：发生网络问题时，安装包的重试次数
         * fetch-retry-maxtimeout：表示最大重试超时
         * fetch-retry-mintimeout：表示最小重试超时*/
        commandList.add("--fetch-retry-mintimeout=10000");
        commandList.add("--fetch-retry-maxtimeout=15000");
        commandList.add("--fetch-retries=1");

        // The environment comes from the project defaults and is passed to the process along with
        // the npm path and arguments.
        Map<String, String> env = CommonUtils.getDefaultEnvironmentConifg(project);

        // Returns a pseudo-terminal command line with console mode off, running the npm path
        // directly with the collected arguments.
        return new PtyCommandLine().withConsoleMode(false).withExePath(npmExe).withParameters(commandList)
            .withEnvironment(env);
    }

    private void notifyMessage(String message) {
        // Logs the warning and shows an error balloon titled "Npm install" with the same message.
        LOGGER.warn(message);
        notification.showBalloon("Npm install", message, NotificationType.ERROR);
    }

    /**
     * Console filter that marks the registry error text as a hyperlink which opens the matching
     * help page when clicked.
     */
    private static class NpmRegistryFilter implements Filter {

        private static final String NPM_REGISTRY_ERROR = "'@types/liblibrary.so@latest' is not in the npm registry";

        private static final String NPM_REGISTRY_ERROR_FAQ = "ide-building-07.html";

        @Nullable
        @Override
        public Filter.Result applyFilter(@NotNull String line, int entireLength) {
            // entireLength is the console offset just past this line, so the match start is
            // entireLength minus the characters from the match to the line end. Example:
            // entireLength 500, line length 80, index 10 gives start 430 and end 430 plus the
            // message length.
            int lineLen = line.length();
            int index = line.indexOf(NPM_REGISTRY_ERROR);
            int helpLen = NPM_REGISTRY_ERROR.length();
            // Only the first occurrence on a line becomes a link.
            if (line.contains(NPM_REGISTRY_ERROR)) {
                return new Filter.Result(entireLength - (lineLen - index),
                    entireLength - (lineLen - index) + helpLen,
                    project -> InfoCenterUtil.jumpToFaq(PlaceEnum.COMPILE, NPM_REGISTRY_ERROR_FAQ, project));
            }
            // Null leaves lines without the error unchanged.
            return null;
        }
    }
}
