/*
 * Runs on project startup to tie previewer housekeeping to project events. Three SDK-uninstall
 * listeners stop the matching helper processes and hide the preview UI. The preview server is
 * pointed at a folder under the pre-installed plugins path. Both outcomes of Gradle sync are
 * forwarded to PreviewUI.onSyncFinished. A listener on the experiment setting closes the preview
 * tool window when the setting is turned off. As a DumbAware activity it may run while indexing is
 * still going on.
 */
package com.huawei.deveco.previewer.hos.core;

import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.common.setting.DevEcoExperimentSettingState;
import com.huawei.deveco.common.message.sdkmanager.hos.HosEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosJsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosPreviewerUninstallListener;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.toolchain.WebpackProcess;
import com.huawei.deveco.previewer.ohos.ui.PreviewUI;
import com.huawei.deveco.previewer.ohos.util.ProcessUtil;
import com.intellij.execution.process.OSProcessUtil;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.messages.MessageBusConnection;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * 项目启动时注册SDK卸载、gradle同步及实验设置的监听
 */
public class HosActivity implements StartupActivity.DumbAware {
    /**
     * Tool window id looked up when the experiment setting changes.
     */
    private static final String WINDOW_ID = "Previewer";

    @Override
    public void runActivity(@NotNull Project project) {
        // kill 相关进程
        MessageBusConnection connect = project.getMessageBus().connect(project);
        connect.subscribe(HosJsUninstallListener.TOPIC, (HosJsUninstallListener) context -> {
            // This JS handler passes false and the ETS handler passes true to killProcesses; what
            // the flag selects is decided inside WebpackProcess.
            WebpackProcess.killProcesses(false);
            PreviewUI.getInstance(project).ifPresent(PreviewUI::hide);
        });
        connect.subscribe(HosPreviewerUninstallListener.TOPIC, (HosPreviewerUninstallListener) context -> {
            String javaFlags = "com.huawei.abilitymanagement.PreviewerMain";
            List<String> previewers = List.of("Previewer.exe", "Previewer", "Simulator.exe", "Simulator");
            // Scans every OS process and kills the whole process tree of each match, so children
            // of a matched process stop too. A process matches if its executable name is one of
            // the four listed names. It also matches if it is cmd.exe with one of the previewer
            // executables or the main class on its command line. Lastly, java or java.exe matches
            // when running that main class. For example, java.exe with the main class matches, but
            // javaw.exe with the same command line does not.
            Arrays.stream(OSProcessUtil.getProcessList())
                    .filter(info -> {
                        if (previewers.contains(info.getExecutableName())) {
                            return true;
                        }
                        if ("cmd.exe".equals(info.getExecutableName())
                                && Stream.of("Previewer.exe", "Simulator.exe", "com.huawei.abilitymanagement.PreviewerMain").anyMatch(info.getCommandLine()::contains)) {
                            return true;
                        }
                        return ("java.exe".equals(info.getExecutableName())
                                || "java".equals(info.getExecutableName()))
                                && info.getCommandLine().contains("com.huawei.abilitymanagement.PreviewerMain");
                    })
                    .forEach(info -> ProcessUtil.killProcessTree(info.getPid()));
            PreviewUI.getInstance(project).ifPresent(PreviewUI::hide);
        });
        connect.subscribe(HosEtsUninstallListener.TOPIC, (HosEtsUninstallListener) context -> {
            WebpackProcess.killProcesses(true);
            PreviewUI.getInstance(project).ifPresent(PreviewUI::hide);
        });

        // 设置预览服务路径
        String serverPath = Path.of(PathManager.getPreInstalledPluginsPath(),
                "harmony", "harmony-preview-server").toString();
        // Applied only when a ServerManager exists for this project; otherwise no path is set.
        ServerManager.getInstance(project).ifPresent(m -> m.setExternalPath(serverPath));
        // 监听gradle同步事件
        GradleSyncState.subscribe(project, new HosGradleSyncListener());
        addJavaEcoExperimentListener(project);
    }

    private void addJavaEcoExperimentListener(@NotNull Project project) {
        DevEcoExperimentSettingState state = DevEcoExperimentSettingState.getInstance();
        // When the setting state is absent, no listener is added; the project is the parent
        // disposable, so the listener goes away with the project.
        if (state != null) {
            state.addListener(new DevEcoExperimentStateListener(project), project);
        }
    }

    private static class HosGradleSyncListener implements GradleSyncListener {
        @Override
        public void syncSucceeded(@NotNull Project project) {
            PreviewUI.getInstance(project).ifPresent(PreviewUI::onSyncFinished);
        }

        @Override
        public void syncFailed(@NotNull Project project, @NotNull String errorMessage) {
            PreviewUI.getInstance(project).ifPresent(PreviewUI::onSyncFinished);
        }
    }

    private static class DevEcoExperimentStateListener implements DevEcoExperimentSettingState.SourceListener {
        private Project project;

        public DevEcoExperimentStateListener(Project project) {
            this.project = project;
        }

        /**
         * Acts only when the setting is turned off while the window is visible: it hides the
         * window and has PreviewUI close its window. Turning the setting on, or a missing or
         * hidden window, does nothing.
         */
        @Override
        public void listen(boolean isChecked) {
            ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow(WINDOW_ID);
            if (window == null) {
                return;
            }
            if (!isChecked && window.isVisible()) {
                window.hide();
                PreviewUI.getInstance(project).ifPresent(PreviewUI::closeWindow);
            }
        }
    }
}
