/*
 * At project startup, registers the previewer's editor, tool-window and tutorial listeners and its
 * action buttons. It then reacts to SDK uninstall and code-conversion events by killing preview
 * processes and hiding the preview UI. It also finds running Previewer processes whose -j module
 * path lies inside this project, warns the user and kills them on a pooled thread.
 */
package com.huawei.deveco.previewer.ohos.core;

import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkJsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkPreviewUninstallListener;
import com.huawei.deveco.common.message.supervisual.CodeConvertListener;
import com.huawei.deveco.common.message.supervisual.CodeConvertTopic;
import com.huawei.deveco.previewer.ohos.actions.EditorListener;
import com.huawei.deveco.previewer.ohos.actions.RefreshWebAction;
import com.huawei.deveco.previewer.ohos.actions.ToolWindowListener;
import com.huawei.deveco.previewer.ohos.live.LivePreviewManager;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.toolchain.WebpackProcess;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialButtonEventListener;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialButtonListener;
import com.huawei.deveco.previewer.ohos.ui.PreviewUI;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.ProcessUtil;
import com.intellij.execution.process.OSProcessUtil;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;
import com.intellij.util.messages.MessageBusConnection;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * DumbAware lets the platform run this activity while indexing is still in progress.
 */
public class Activity implements StartupActivity.DumbAware {
    private static final Logger LOG = Logger.getInstance(Activity.class);

    @Override
    public void runActivity(@NotNull Project project) {
        initListeners(project);

        Optional<PreviewUI> optPreviewUI = PreviewUI.getInstance(project);

        // Buttons are added only when a PreviewUI exists for this project; an empty Optional adds
        // nothing.
        optPreviewUI.ifPresent(previewUI -> {
            previewUI.addActionButton(new RefreshWebAction(project));
            previewUI.addActionButton(LivePreviewManager.getInstance(project).livePreviewButtonAction());
        });

        // Connecting with the project as parent disposes these subscriptions when the project
        // closes.
        MessageBusConnection connection = project.getMessageBus().connect(project);

        // Each handler looks PreviewUI up again when the event fires. ETS uninstall passes true to
        // killProcesses, JS uninstall passes false.
        connection.subscribe(OhSdkEtsUninstallListener.TOPIC, (OhSdkEtsUninstallListener) context -> {
            WebpackProcess.killProcesses(true);
            PreviewUI.getInstance(project).ifPresent(PreviewUI::hide);
        });

        connection.subscribe(OhSdkJsUninstallListener.TOPIC, (OhSdkJsUninstallListener) context -> {
            WebpackProcess.killProcesses(false);
            PreviewUI.getInstance(project).ifPresent(PreviewUI::hide);
        });

        connection.subscribe(OhSdkPreviewUninstallListener.TOPIC, (OhSdkPreviewUninstallListener) context -> {
            //卸载之前关掉所有进程
            killAllPreviewerProcess();
            PreviewUI.getInstance(project).ifPresent(PreviewUI::hide);
        });

        // Code conversion calls killProcesses with both false and true, covering both cases the
        // uninstall handlers split.
        connection.subscribe(CodeConvertTopic.TOPIC, (CodeConvertListener) () -> {
            WebpackProcess.killProcesses(false);
            WebpackProcess.killProcesses(true);
            PreviewUI.getInstance(project).ifPresent(PreviewUI::hide);
        });

        // One snapshot of Previewer processes, matched by executable name with or without .exe,
        // feeds both the warning check and the later kill.
        List<ProcessInfo> previewList = new ArrayList<>();

        for (ProcessInfo processInfo : OSProcessUtil.getProcessList()) {
            if ("Previewer.exe".equals(processInfo.getExecutableName())
                || "Previewer".equals(processInfo.getExecutableName())) {
                previewList.add(processInfo);
            }
        }

        // invokeAndWait shows the warning on the UI thread and blocks until it is dismissed, so
        // the user is told before any process is killed.
        if (hasOldPreviewProcess(project, previewList)) {
            ApplicationManager.getApplication().invokeAndWait(
                () -> Messages.showWarningDialog(PreviewPrompt.message("previewer.process.conflict.message"),
                    PreviewPrompt.message("previewer.process.conflict.titile")));
        }

        // Killing runs on a pooled thread and repeats the ownership check for every process
        // instead of stopping at the first match.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            clearOldPreviewProcess(project, previewList);
        });
        ServerManager.getInstance(project).ifPresent(m -> m.setProjectType("ohos"));
    }

    //是否存在旧进程
    private boolean hasOldPreviewProcess(@NotNull Project project, List<ProcessInfo> previewList) {
        // Returns at the first Previewer owned by this project; an empty list gives false.
        for (ProcessInfo processInfo : previewList) {
            if (isOldPreviewProcess(project, processInfo)) {
                return true;
            }
        }
        return false;
    }

    //从任务管理器中杀死指定进程
    private void clearOldPreviewProcess(@NotNull Project project, List<ProcessInfo> previewList) {
        for (ProcessInfo processInfo : previewList) {
            if (isOldPreviewProcess(project, processInfo)) {
                OSProcessUtil.killProcess(processInfo.getPid());
            }
        }
    }

    // 判断该进程是否是当前项目对应的Previewer
    private boolean isOldPreviewProcess(@NotNull Project project, ProcessInfo processInfo) {
        // Tokens are split on whitespace; the tokens after -j are joined again so a module path
        // with spaces stays whole.
        List<String> cmdArray = Arrays.asList(processInfo.getCommandLine().split("\\s+"));
        // A command line without a -j token never counts as belonging to this project.
        if (cmdArray.contains("-j")) {
            int modulePathIndex = cmdArray.indexOf("-j") + 1;
            // When -j is the last token, the index equals the size and there is no path to read,
            // so false.
            if (modulePathIndex > cmdArray.size() - 1) {
                return false;
            }

            // Every token after the first -j is joined, later flags included. Backslashes become
            // the platform separator so Windows-style paths still match elsewhere.
            String modulePath = String.join(" ", cmdArray.subList(modulePathIndex, cmdArray.size()))
                .replace("\\", File.separator);
            String projectPath = project.getBasePath();
            if (projectPath == null) {
                return false;
            }
            // The trailing separator blocks sibling-folder matches: with base path /work/app, the
            // module path /work/app/entry/build contains /work/app/ and matches, but
            // /work/app2/entry does not.
            String curretProjectPath = Path.of(projectPath) + File.separator;
            return modulePath.contains(curretProjectPath);
        }
        return false;
    }

    /**
     * kill预览器进程
     */
    public static synchronized void killAllPreviewerProcess() {
        // Unlike the startup cleanup, this ignores the project: it kills every Previewer plus any
        // cmd.exe whose command line mentions Previewer.exe, each with its whole process tree.
        // synchronized stops concurrent calls from overlapping.
        List<String> previewers = List.of("Previewer.exe", "Previewer");
        Arrays.stream(OSProcessUtil.getProcessList())
            .filter(info -> {
                if (previewers.contains(info.getExecutableName())) return true;
                return "cmd.exe".equals(info.getExecutableName()) && info.getCommandLine().contains("Previewer.exe");
            }).forEach(info -> ProcessUtil.killProcessTree(info.getPid()));
    }

    /**
     * These listeners get their own project-scoped connection, separate from the one in
     * runActivity.
     */
    private void initListeners(Project project) {
        MessageBusConnection connection = project.getMessageBus().connect(project);
        connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new EditorListener(project));
        connection.subscribe(ToolWindowManagerListener.TOPIC, new ToolWindowListener(project));
        initTutorialButtonListener(project);
    }

    private void initTutorialButtonListener(Project project) {
        final TutorialButtonListener tutorialButtonListener = TutorialButtonListener.getInstance(project);
        // getInstance may return null, and then no tutorial listener is added.
        if (tutorialButtonListener != null) {
            tutorialButtonListener.addListener(new TutorialButtonEventListener(project));
        }
    }
}
