/*
 * Runs npm install for a project model or its module models by overriding the parent's hooks for
 * the npm executable, the arguments, the environment and the install type. execInstall wraps the
 * command for the IDE npm environment, can show the process in a terminal run tab, blocks until it
 * ends and reports success only on exit code 0. While it runs, output is scanned for
 * peer-dependency messages about the hvigor OHOS plugin. Such a message raises an error
 * notification whose action aligns @ohos/hvigor with the plugin's version and then resyncs the
 * project.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.huawei.deveco.common.message.infocenter.InfoCenterUtil;
import com.huawei.deveco.common.message.infocenter.PlaceEnum;
import com.huawei.deveco.common.npm.IdeNpmEnvUtil;
import com.huawei.deveco.projectmodel.ohos.model.LocalKey;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.OhosDependencyHandler;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosDependency;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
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
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.terminal.TerminalExecutionConsole;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Npm Install Util
 *
 */
public class NpmInstallUtil extends PackageInstallUtil {
    private static final Logger LOGGER = Logger.getInstance(NpmInstallUtil.class);

    private static final String HVIGOR_OHOS_PLUGIN = "@ohos/hvigor-ohos-plugin";

    private static final String HVIGOR = "@ohos/hvigor";

    private static final String OHOS_HVIGOR_CHECK = "Ohos Hvigor Check Tip";

    private static final String PEER = "peer";

    private static final String NOTIFICATION_TITLE = "Npm install";

    private static final String EMPTY_STR = "";

    /**
     * npm install construcor
     *
     * @param project project
     */
    public NpmInstallUtil(Project project) {
        super(project);
    }

    /**
     * npm install执行
     *
     * @param projectModel  projectModel
     * @param withConsole withConsole
     * @return 是否执行成功
     */
    public static boolean run(ProjectModel projectModel, boolean withConsole) {
        // Each call builds a fresh instance bound to the model's project. The result comes from
        // the parent's execRun.
        return new NpmInstallUtil(projectModel.getProject())
            .execRun(projectModel,  withConsole);
    }

    /**
     * npm install执行
     *
     * @param moduleModel moduleModel
     * @param withConsole withConsole
     * @return 是否执行成功
     */
    public static boolean run(ModuleModel moduleModel, boolean withConsole) {
        return new NpmInstallUtil(moduleModel.getProjectModel().getProject())
            .execRun(moduleModel, withConsole);
    }

    /**
     * 安装全部项目模块
     *
     * @param projectModel projectModel
     * @param withConsole 是否显示console
     */
    public static void installAll(ProjectModel projectModel, boolean withConsole) {
        // The module list is read once, before any task is queued, so modules added afterwards are
        // not installed by this call.
        List<ModuleModel> moduleList = projectModel.getModuleModelList();
        ProgressManager progressManager = ProgressManager.getInstance();
        // One background task is queued for the project and one for each module, each titled with
        // the project or module name. The boolean results of run are ignored here.
        progressManager.run(new Task.Backgroundable(projectModel.getProject(), projectModel.getProjectName()) {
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

    private String getHvigorVersion() {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(this.project);

        // 不是OhosProjectModel返回空字符串
        if (!(projectModel instanceof OhosProjectModel)) {
            return EMPTY_STR;
        }

        // 是OhosProjectModel返回dependency的版本号
        for (OhosDependency dependency : ((OhosProjectModel) projectModel).getDependencies()) {
            if (HVIGOR_OHOS_PLUGIN.equals(dependency.getName())) {
                return dependency.getVersion();
            }
        }
        return EMPTY_STR;
    }

    @Override
    protected boolean execInstall(GeneralCommandLine commandLine, String name, boolean withConsole) {
        final KillableProcessHandler processHandler;
        try {
            // The command is wrapped for the IDE's npm environment before the killable handler is
            // made. A failure in either step is logged and counts as a failed install.
            GeneralCommandLine generalCommandLine = IdeNpmEnvUtil.wrapNpmCommand(commandLine);
            processHandler = getProcessHandler(generalCommandLine);
        } catch (ExecutionException | IOException | InterruptedException exception) {
            LOGGER.error("ExecInstall npm failed: " + exception.getMessage());
            return false;
        }

        // Attaching the terminated listener makes the handler print the exit code when the process
        // ends.
        ProcessTerminatedListener.attach(processHandler);

        if (withConsole) {
            // The console is built on the event dispatch thread. invokeAndWait blocks until it is
            // attached, so output produced after startNotify below reaches the terminal from its
            // first line.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                TerminalExecutionConsole consoleView = new TerminalExecutionConsole(this.project, processHandler);
                consoleView.attachToProcess(processHandler);
                // The filter turns one known registry error message into a link to an FAQ page.
                consoleView.addMessageFilter(new NpmRegistryFilter());
                final RunContentManager runContentManager = RunContentManager.getInstance(this.project);
                final Executor executor = DefaultRunExecutor.getRunExecutorInstance();
                final String contentName = assembleName(name);
                final RunContentDescriptor contentDescriptor = new RunContentDescriptor(consoleView, processHandler,
                    consoleView.getComponent(), contentName, AllIcons.Actions.Install);
                runContentManager.showRunContent(executor, contentDescriptor);
            });
        }

        // The flag is written by the listener on the process thread and read after waitFor, hence
        // the atomic type. It stays false if no termination event arrives.
        AtomicBoolean isNpmNormalExit = new AtomicBoolean(false);
        processHandler.addProcessListener(new ProcessAdapter() {
            /**
             * 重写processTerminated方法，判断退出code，退出code=0执行正常，退出code!=0，执行异常
             */
            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                super.processTerminated(event);
                isNpmNormalExit.set(0 == event.getExitCode());
            }
        });

        // This second listener does not decide the return value. It scans the output for hvigor
        // peer-dependency messages.
        processHandler.addProcessListener(new MyProcessAdapter(new Ref<>(false)));

        LOGGER.info(String.format(Locale.ENGLISH, "Npm install started for module %s.", name));
        final long start = System.currentTimeMillis();
        // All listeners are registered before startNotify, so neither early output nor the
        // termination event can be missed.
        processHandler.startNotify();
        // waitFor blocks the calling thread until the process ends. It returns false if the wait
        // is interrupted, which leads to the false branch below.
        final boolean isProcessEnded = processHandler.waitFor();

        // 进程结束时，返回是否正常退出
        if (isProcessEnded) {
            LOGGER.info(String.format(Locale.ENGLISH, "Npm install executed for module %s in %s ms.", name,
                System.currentTimeMillis() - start));
            // The asynchronous refresh lets the IDE see the files npm wrote without relying on the
            // file watcher.
            VirtualFileManager.getInstance().refreshWithoutFileWatcher(true);
            return isNpmNormalExit.get();
        } else {
            // 进程未结束时，返回false
            LOGGER.warn(String.format(Locale.ENGLISH, "Exec Install npm failed for module %s in %s ms.", name,
                System.currentTimeMillis() - start));
            return false;
        }
    }

    private String assembleName(String name) {
        return "[Npm Install] - " + name;
    }

    @Override
    protected String getExecFilePath() {
        final String nodeDir = NodeUtil.getSettingsNodePath();
        if (!NodeUtil.isValidNodeJSPath(nodeDir)) {
            // A null result comes with a notification asking the user to fix the Node setting.
            notifyMessage(NOTIFICATION_TITLE, "Please configure node correctly in Settings");
            return null;
        }
        // The npm launcher is expected next to node: npm.cmd on Windows and npm elsewhere. For
        // nodeDir /opt/node/bin this gives /opt/node/bin/npm.
        final String npmExe = Paths.get(nodeDir, SystemInfo.isWindows ? "npm.cmd" : "npm").toString();

        if (!FileUtil.exists(npmExe)) {
            notifyMessage(NOTIFICATION_TITLE,
                String.format(Locale.ENGLISH, "Can not find npm script at %s, please check. ", nodeDir));
            return null;
        }

        return npmExe;
    }

    @Override
    protected List<String> getCommands(String workDirectory) {
        // The arguments form npm install with a fetch retry wait of 10000 to 15000 ms and a single
        // retry, so an unreachable registry gives up after one extra attempt.
        List<String> commandList = new ArrayList<>();
        commandList.add("install");
        commandList.add("--fetch-retry-mintimeout=10000");
        commandList.add("--fetch-retry-maxtimeout=15000");
        commandList.add("--fetch-retries=1");
        return commandList;
    }

    @Override
    protected Map<String, String> getRunningEnv(String execFilePath) {
        // Passes the userconfig variable name, the key of the stored npm config directory and the
        // npm_config_ prefix to the parent's helper, which returns the environment map.
        return assembleRunningEnv("npm_config_userconfig", LocalKey.NPM_CONFIG_DIR, "npm_config_");
    }

    @Override
    protected String getInstallType() {
        return "npm";
    }

    /**
     * Console filter that makes the known registry error text clickable.
     */
    private static class NpmRegistryFilter implements Filter {

        private static final String NPM_REGISTRY_ERROR = "'@types/liblibrary.so@latest' is not in the npm registry";

        private static final String NPM_REGISTRY_ERROR_FAQ = "ide-building-07.html";

        @Nullable
        @Override
        public Result applyFilter(@NotNull String line, int entireLength) {
            // The offsets are document positions. entireLength is the offset just past this line,
            // so the match starts lineLen - index before it. For a 60-character line with the
            // error at index 7 and entireLength 500, the link spans from 447 to 447 plus the
            // error's length.
            int lineLen = line.length();
            int index = line.indexOf(NPM_REGISTRY_ERROR);
            int helpLen = NPM_REGISTRY_ERROR.length();
            if (line.contains(NPM_REGISTRY_ERROR)) {
                return new Result(entireLength - (lineLen - index), entireLength - (lineLen - index) + helpLen,
                    project -> InfoCenterUtil.jumpToFaq(PlaceEnum.COMPILE, NPM_REGISTRY_ERROR_FAQ, project));
            }
            // Lines without the error get no hyperlink.
            return null;
        }
    }

    /**
     * process listener
     *
     */
    private class MyProcessAdapter extends ProcessAdapter {
        private final Ref<Boolean> result;

        /**
         * ProcessAdapter 构造函数
         * @param result result
         */
        public MyProcessAdapter(Ref<Boolean> result) {
            this.result = result;
        }

        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
            super.processTerminated(event);
            result.set(0 == event.getExitCode());
        }

        @Override
        public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
            String text = event.getText();
            // 输出中出现hvigor插件的peer依赖问题时，提示更新hvigor版本
            if (text.contains(PEER) && text.contains(HVIGOR_OHOS_PLUGIN)) {
                // Every output chunk that contains both peer and the plugin name raises its own
                // notification, so repeated messages can stack up. The link label is filled with
                // the plugin version read at this moment.
                String actionId = String.format(Locale.ENGLISH, MessageBundle.message("hvigor.version.check.link"),
                    NpmInstallUtil.this.getHvigorVersion());
                NotificationAction notificationAction = new NotificationAction(actionId) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent anActionEvent,
                        @NotNull Notification notification) {
                        // Clicking pins @ohos/hvigor to the plugin's version, re-read at click
                        // time, through the dependency handler. It then starts an actively
                        // triggered sync.
                        Map<String, String> updateHvigor = new HashMap<>();
                        String hvigorVersion = NpmInstallUtil.this.getHvigorVersion();
                        updateHvigor.put(HVIGOR, hvigorVersion);
                        OhosDependencyHandler.updateDependencies(NpmInstallUtil.this.project, updateHvigor);
                        OhosSyncInvoker.getInstance().doSync(NpmInstallUtil.this.project, SyncRequest.ACTIVE_TRIGGERING);
                    }
                };

                // 构建通知标题
                String title = MessageBundle.message("hvigor.version.check.title");

                // 构造通知内容
                String content = String.format(Locale.ENGLISH, MessageBundle.message("hvigor.version.check.advice"),
                    NpmInstallUtil.this.getHvigorVersion());
                // The notification goes to the Ohos Hvigor Check Tip group at ERROR level, and the
                // update action is attached before it is shown in this project.
                final Notification notification = NotificationGroupManager
                    .getInstance()
                    .getNotificationGroup(OHOS_HVIGOR_CHECK)
                    .createNotification(title, content, NotificationType.ERROR);
                notification.addAction(notificationAction);
                notification.notify(NpmInstallUtil.this.project);
            }
        }
    }
}
