/*
 * Reacts to the Previewer tool window being shown or hidden. Every tool window manager change
 * reaches stateChanged, which looks up the window on first use and ignores changes during a
 * tutorial other than the first. It acts only when visibility differs from lastVisible. Showing
 * the window previews the selected file, primes the Log window and traces the event. Hiding it
 * clears the tutorial flags, publishes a PREVIEWER_HIDE status, traces the event and resets the
 * manager's status.
 */
package com.huawei.deveco.previewer.ohos.actions;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.message.previewer.PreviewerStatusEntity;
import com.huawei.deveco.common.message.previewer.PreviewerStatusTopic;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.ui.PreviewUI;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.util.BackgroundTaskUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;

import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ToolWindowListener
 */
public class ToolWindowListener implements ToolWindowManagerListener {
    private static final Logger LOG = Logger.getInstance(ToolWindowListener.class);
    /**
     * Status value published on the previewer status topic when the window is closed.
     */
    private static final String PREVIEWER_HIDE = "PREVIEWER_HIDE";

    private final Project project;
    @Nullable
    private ToolWindow window = null;
    @Nullable
    private TutorialManager tutorialManager = null;
    /**
     * Visibility at the last handled change; it starts false, so the first visible state counts as
     * a transition.
     */
    private boolean lastVisible = false;
    /**
     * Set false after the Log window has been shown and hidden once, so that priming happens at
     * most once per listener.
     */
    private boolean isHilogFirstInit = true;

    public ToolWindowListener(Project project) {
        this.project = project;
    }

    @Override
    public void stateChanged(@NotNull ToolWindowManager toolWindowManager) {
        if (project.isDisposed()) {
            LOG.warn("Current project is disposed.");
            return;
        }
        if (window == null) {
            // setTutorialButton follows the lookup and receives whatever it returned.
            window = ToolWindowManager.getInstance(project).getToolWindow("Previewer");
            setTutorialButton();
        }
        // Ignore state changes while a tutorial is running, unless it is the first tutorial
        if (!TutorialManager.getIsFirstTutorial() && TutorialManager.getInstance(project).map(TutorialManager::getIsTutorial).orElse(false)) {
            return;
        }
        final boolean isVisible = window != null && window.isVisible();
        // stateChanged is called for any tool window change; only a real show or hide of the
        // Previewer window goes further.
        if (isVisible == lastVisible) {
            return;
        }
        // Updated before the branches, so an early return on a missing file still records the
        // window as visible.
        lastVisible = isVisible;
        VirtualFile currentFile = PropertyUtil.getVirtualFile(project);
        if (isVisible) {
            if (currentFile == null) {
                LOG.warn("Can't find current file or module.");
                PreviewUI.getInstance(project).ifPresent(PreviewUI::closeWindow);
                PreviewUI.notify(project, PreviewPrompt.message("get.file.or.module.error"), NotificationType.ERROR);
                Trace.getInstance(project).ifPresent(trace -> trace.traceNotSupport(null));
                return;
            }
            activateLogWindow();
            trace(true, currentFile);
            LOG.info(PreviewPrompt.message("performance.log.start.preview"));
            PreviewManager.getInstance(project).ifPresent(manager -> {
                // Clears any earlier refresh prompt before previewing, as the refresh action does.
                VirtualFile finalVirtualFile = currentFile;
                manager.setRefreshPromptMsg("");
                manager.performPreview(finalVirtualFile);
            });
        } else {
            LOG.info("Close previewer window.");
            // Hiding comes first; the trace and resetStatus follow, and currentFile may be null
            // here.
            hideWindow();
            sendPreviewerHideMsg();
            trace(false, currentFile);
            PreviewManager.getInstance(project).ifPresent(PreviewManager::resetStatus);
        }
    }

    private void activateLogWindow() {
        ToolWindow logWindow = ToolWindowManager.getInstance(project).getToolWindow("Log");
        if (logWindow == null) {
            return;
        }

        // On first use, show and immediately hide the log window once
        ApplicationManager.getApplication().invokeLater(() -> {
            // Checked on the event thread when the runnable runs; if the Log window is active
            // then, the flag stays true and the next preview tries again.
            if (!logWindow.isActive() && isHilogFirstInit) {
                logWindow.show();
                logWindow.hide();
                isHilogFirstInit = false;
                LOG.info("Log window is not ready, open Log window");
            }
        });
    }

    private void sendPreviewerHideMsg() {
        // The message carries the project's location hash as its project name; nothing is sent if
        // no publisher is returned.
        PreviewerStatusTopic topicReturn = BackgroundTaskUtil.syncPublisher(PreviewerStatusTopic.PREVIEWER_STATUS_TOPIC);
        String projectName = project.getLocationHash();
        PreviewerStatusEntity statusEntity = new PreviewerStatusEntity();
        statusEntity.setStatus(PREVIEWER_HIDE);
        statusEntity.setProjectName(projectName);
        if (topicReturn != null) {
            topicReturn.receiveStatus(statusEntity);
            LOG.info(String.format(Locale.ENGLISH, "close previewer, publish previewer status: %s, project name: %s",
                    statusEntity.getStatus(), statusEntity.getProjectName()));
        }
    }

    private void hideWindow() {
        if (window != null) {
            // Queued with invokeLater so the hide runs on the event dispatch thread.
            ApplicationManager.getApplication().invokeLater(window::hide);
        }
        // tutorialManager is set only by setTutorialButton; if none was found there, the flags are
        // left untouched.
        if (tutorialManager != null) {
            tutorialManager.setIsTutorial(false);
            tutorialManager.setPreviewActive(false);
        }
    }

    private void setTutorialButton() {
        // Caches the TutorialManager in the field on the first successful lookup and reuses it
        // afterwards.
        if (tutorialManager == null) {
            Optional<TutorialManager> tutorialManagerInstance = TutorialManager.getInstance(project);
            tutorialManagerInstance.ifPresent(instance -> tutorialManager = instance);
        }
        if (tutorialManager != null) {
            tutorialManager.setTutorialButton(window);
        }
    }

    /**
     * Sends a ClickPreviewer trace on a pooled thread; status is true for showing and false for
     * hiding. An interrupted SDK lookup is only logged, and the event is sent without SdkVersion.
     */
    private void trace(boolean status, VirtualFile currentFile) {
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            String extensionName = currentFile != null ? currentFile.getExtension() : "";
            JSONObject traceInfo = new JSONObject();
            try {
                traceInfo.put("SdkVersion", SdkManager.getInstance(project)
                        .map(SdkManager::getSdkProvider)
                        .map(SdkProvider::getPreviewerVersionFromLocal)
                        .orElse(""));
            } catch (PreviewInterruptedException e) {
                LOG.warn(e.getMessage());
            }
            traceInfo.put("ExtensionName", extensionName);
            traceInfo.put("Status", status);
            Trace.getInstance(project).ifPresent(trace -> {
                final String actionId = trace.getUniqueActionId();
                traceInfo.put("actionId", actionId);
                trace.putActionDataMap("drawnFirstFrameUI", actionId);
                trace.trace("ClickPreviewer", traceInfo);
            });
        });
    }
}
