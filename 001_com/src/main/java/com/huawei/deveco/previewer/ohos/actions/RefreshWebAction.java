/*
 * Toolbar action that re-runs the preview for the file selected in the editor, or for the file
 * previewed last if none is selected. On the calling thread the click handler saves all documents,
 * clears the tutorial flags and clears the log. A pooled thread then picks the file, records a
 * trace event, decides whether an optimized compile may be used and starts the preview through the
 * project's PreviewManager. That decision runs from setShouldOptimizeCompile into
 * switchNeedRecompile and its switch checks, which compare the new file with the last one by
 * provider, module, extension and ability. The action is disabled while a preview is starting.
 */
package com.huawei.deveco.previewer.ohos.actions;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.card.CardPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.ohos.parser.entity.Ability;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.ui.PreviewUI;
import com.huawei.deveco.previewer.ohos.util.IconUtils;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Refresh page action
 */
public class RefreshWebAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(RefreshWebAction.class);
    /**
     * Minimum project API version for reusing the previous compile; below 9 the optimized path is
     * always off.
     */
    private static final int REFRESH_PROMOTION_SUPPORT_VERSION = 9;
    /**
     * Extension that marks a visual file; switching to or from such a file forces a recompile.
     */
    private static final String FILE_TYPE_VISUAL = "visual";
    @NotNull
    private final Project project;
    /**
     * File chosen by the latest refresh; it is written and read only inside the synchronized
     * block, so concurrent refreshes on this action do not interleave.
     */
    private VirtualFile currentFile;

    /**
     * Constructor
     *
     * @param project project
     */
    public RefreshWebAction(@NotNull Project project) {
        super("Refresh", "Refresh this page", IconUtils.PREVIEWER_REFRESH);
        this.project = project;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        PreviewManager previewManager = PreviewManager.getInstance(project).orElse(null);
        if (previewManager == null) {
            RefreshWebAction.LOG.warn("cannot get previewManager");
            return;
        }
        VirtualFile virtualFile = PropertyUtil.getVirtualFile(project);
        // Must be captured before the save on the next line, because afterwards the unsaved list
        // would be empty; a true value later turns off the optimized compile.
        boolean hasUnsavedDocuments = FileDocumentManager.getInstance().getUnsavedDocuments().length != 0;
        // invokeAndWait blocks until the save has run on the event dispatch thread, so the preview
        // reads saved content.
        ApplicationManager.getApplication().invokeAndWait(() -> FileDocumentManager.getInstance().saveAllDocuments());
        VirtualFile lastVirtualFile = previewManager.getCurrentFile();
        // Uses the file from PropertyUtil if there is one, else the manager's last file; this is
        // null only when both are null.
        VirtualFile selectedFile = virtualFile != null ? virtualFile : lastVirtualFile;
        Logger.getInstance(RefreshWebAction.class).info(PreviewPrompt
                .message("performance.log.refresh.preview"));
        // A refresh leaves tutorial mode, so both tutorial flags are cleared before any preview
        // work.
        TutorialManager.getInstance(project).ifPresent(tutorialManager -> {
            tutorialManager.setIsTutorial(false);
            tutorialManager.setPreviewActive(false);
        });
        // With no file at all, the preview window is closed and a not-supported message is logged
        // instead of previewing.
        if (selectedFile == null) {
            PreviewerLogToolWindow.printLog(project, PreviewPrompt.message("preview.not.support"));
            PreviewUI.getInstance(project).ifPresent(PreviewUI::closeWindow);
            Trace.getInstance(project).ifPresent(trace -> trace.traceNotSupport(selectedFile));
            return;
        }
        PreviewerLogToolWindow.clearLog(project);
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // Locks on the action instance, so two quick clicks run one after the other and each
            // owns currentFile for its whole run.
            synchronized (this) {
                currentFile = selectedFile;
                // trace() reads currentFile, so it is called only after the field is set.
                trace();
                PreviewProvider matchedProvider = previewManager.getMatchedProvider(currentFile);
                // Clears the prompt left by an earlier refresh before a new one may be set below.
                previewManager.setRefreshPromptMsg("");
                // An unsupported file does not stop the refresh: the last previewed file is used
                // instead and the reason is stored. The reason is the generic not-supported text
                // when no provider matches, or the provider's own message when verification fails.
                if (matchedProvider == null || !matchedProvider.isVerificationPassed(currentFile)) {
                    currentFile = lastVirtualFile;
                    previewManager.setRefreshPromptMsg(matchedProvider == null
                            ? PreviewPrompt.message("preview.not.support")
                            : matchedProvider.getUnsupportedMsg());
                }
                // Reached when the selection was rejected and nothing had been previewed before.
                if (currentFile == null) {
                    PreviewerLogToolWindow.printLog(project, PreviewPrompt.message("preview.not.support"));
                    return;
                }
                // Evaluated against the preview about to be replaced, before performPreview starts
                // the new one.
                setShouldOptimizeCompile(previewManager, lastVirtualFile, hasUnsavedDocuments);
                previewManager.performPreview(currentFile);
            }
        });
    }

    /**
     * Turns the optimized compile on only when all conditions hold: the last preview succeeded, no
     * document was unsaved at click time, the API version is at least 9, resources are unchanged
     * and the file switch needs no recompile. For example, API version 8 gives false whatever else
     * holds, while version 9 with every other check passing gives true.
     */
    private void setShouldOptimizeCompile(PreviewManager previewManager, VirtualFile lastVirtualFile, boolean hasUnsavedDocuments) {
        if (previewManager.getPreviewStateEnum().isPreviewSucceed()
                && !hasUnsavedDocuments
                && ProjectDataController.getInstance(project).getApiVersion() >= REFRESH_PROMOTION_SUPPORT_VERSION) {
            if (previewManager.isResourceHasChanged() || switchNeedRecompile(currentFile, lastVirtualFile)) {
                previewManager.setShouldOptimizeCompile(false);
                return;
            }
            previewManager.setShouldOptimizeCompile(true);
        } else {
            previewManager.setShouldOptimizeCompile(false);
        }
    }

    /**
     * Check whether the compilation is required when switching between files.
     *
     * @param currentFile current file
     * @param lastFile    last file
     * @return true if compilation is required in different entry mode
     */
    private boolean switchNeedRecompile(@NotNull VirtualFile currentFile, @NotNull VirtualFile lastFile) {
        Optional<PreviewManager> previewManager = PreviewManager.getInstance(project);
        PreviewProvider currentFileProvider = previewManager
                .map(manager -> manager.getMatchedProvider(currentFile))
                .orElse(null);
        // A new file with no matching provider cannot be compared, so a recompile is required.
        if (currentFileProvider == null) {
            return true;
        }
        // The returned value is not used here; the call comes before hasRouter() is read for the
        // same file.
        currentFileProvider.isVerificationPassed(currentFile);
        boolean isCurrentFileHasRouter = currentFileProvider.hasRouter();
        PreviewProvider lastFileProvider = previewManager.map(manager -> manager.getMatchedProvider(lastFile))
                .orElse(null);
        if (lastFileProvider == null) {
            return true;
        }
        lastFileProvider.isVerificationPassed(lastFile);
        boolean isLastFileHasRouter = lastFileProvider.hasRouter();
        // The previous compile can be reused only when both files have a router; if either lacks
        // one, the result is true.
        if (isCurrentFileHasRouter && isLastFileHasRouter) {
            // An unchanged file pair needs no recompile. A changed pair in the same module still
            // needs one if the switch crosses a card, visual or ability boundary.
            if (PropertyUtil.isFileChanged(currentFile, lastFile)) {
                // 不在同一个module下
                if (!PropertyUtil.isInSameModule(project, currentFile, lastFile)) {
                    return true;
                }
                return isSwitchFileBetweenCardAndOthers(currentFileProvider, lastFileProvider)
                        || isSwitchFileBetweenVisualAndOthers(currentFile, lastFile)
                        || isSwitchFileBetweenAbility(currentFile, lastFile);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * For faMode modules, compares the ability source paths configured for the two files. An empty
     * path for the new file or differing paths require a recompile: "a" vs "a" gives false, and ""
     * vs "" gives true. A file with no module model gives true, and any other API type gives
     * false.
     */
    private boolean isSwitchFileBetweenAbility(@NotNull VirtualFile currentFile, @NotNull VirtualFile lastFile) {
        OhosModuleModel moduleModel = PropertyUtil.getModuleModel(project, currentFile);
        if (moduleModel == null) {
            return true;
        }
        if ("faMode".equals(moduleModel.getApiType())) {
            ConfigJsonParser parser = ConfigJsonParser.getInstance(moduleModel);
            String currentAbility = parser.getAbilityConfig(currentFile)
                    .map(Ability::getSrcPath)
                    .orElse("");
            String lastAbility = parser.getAbilityConfig(lastFile)
                    .map(Ability::getSrcPath)
                    .orElse("");
            return StringUtil.isEmpty(currentAbility) || !StringUtil.equals(currentAbility, lastAbility);
        }
        return false;
    }

    private boolean isSwitchFileBetweenCardAndOthers(PreviewProvider currentProvider, PreviewProvider lastProvider) {
        // True if either side is a card provider, so card-to-page, page-to-card and card-to-card
        // switches all force a recompile.
        return currentProvider instanceof CardPreviewProvider || lastProvider instanceof CardPreviewProvider;
    }

    private boolean isSwitchFileBetweenVisualAndOthers(@NotNull VirtualFile currentVirtualFile, @NotNull VirtualFile lastFile) {
        // getExtension can return null; calling equals on the constant keeps that case false.
        return FILE_TYPE_VISUAL.equals(currentVirtualFile.getExtension()) || FILE_TYPE_VISUAL.equals(lastFile.getExtension());
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        super.update(event);
        // The button is greyed out while a preview is starting; a missing manager falls back to
        // INITIAL.
        PreviewStateEnum previewStateEnum = PreviewManager.getInstance(project)
                .map(PreviewManager::getPreviewStateEnum)
                .orElse(PreviewStateEnum.INITIAL);
        event.getPresentation().setEnabled(!previewStateEnum.isStartingPreview());
    }

    private void trace() {
        // Builds the ClickRefresh payload from the SDK previewer version, the extension of
        // currentFile and a fresh action id.
        JSONObject traceInfo = new JSONObject();
        try {
            traceInfo.put("SdkVersion", SdkManager.getInstance(project)
                    .map(SdkManager::getSdkProvider)
                    .map(SdkProvider::getPreviewerVersionFromLocal)
                    .orElse(""));
        } catch (PreviewInterruptedException e) {
            // If reading the SDK version is interrupted, the user is notified and the trace is
            // still sent, only without SdkVersion.
            PreviewerLogToolWindow.printErrLogAndNotify(project, PreviewPrompt.message("compile.error.notify"),
                    e.getMessage());
        }
        String extensionName = currentFile != null ? currentFile.getExtension() : "";
        traceInfo.put("ExtensionName", extensionName);
        Trace.getInstance(project).ifPresent(trace -> {
            final String actionId = trace.getUniqueActionId();
            traceInfo.put("actionId", actionId);
            // The same action id is also stored under drawnFirstFrameUI, linking this click to
            // that key.
            trace.putActionDataMap("drawnFirstFrameUI", actionId);
            trace.trace("ClickRefresh", traceInfo);
        });
    }
}
