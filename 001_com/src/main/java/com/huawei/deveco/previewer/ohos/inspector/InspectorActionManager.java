/*
 * Puts a toggle button on the previewer toolbar that switches a project's previewer between
 * preview mode and inspector mode. addActionButton decides whether the button should be shown, and
 * a flag keeps it from being added twice or removed when it is absent. The inner action flips its
 * own open flag and restyles itself and the "Previewer" tool window title. It opens or closes the
 * inspector through the provider that PreviewManager supplies, then records a trace and sends the
 * current hot mode to the inspector. Its update method brings the button back in line with the
 * provider's enabled and opened state.
 */
package com.huawei.deveco.previewer.ohos.inspector;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.data.ComponentTreeDataController;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.live.LivePreviewManager;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.ui.PreviewUI;
import com.huawei.deveco.previewer.ohos.util.IconUtils;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Constraints;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.content.ContentManager;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class InspectorActionManager {

    /**
     * Tool window whose title is changed and whose selected content is pinned when the inspector
     * opens.
     */
    private static final String WINDOW_ID = "Previewer";

    private static final String STATUS = "status";

    private static final String HOT_MODE = "hotMode";

    /**
     * Button text while the inspector is closed; it is also the tool window title while the
     * inspector is open.
     */
    private static final String INSPECTOR_CLOSE_SHOWN_NAME = "Inspector";

    private static final String INSPECTOR_OPEN_SHOWN_NAME = "Previewer";

    private static final String INSPECTOR_CLOSE_SHOWN_HINT = "Change To Inspector Mode";

    private static final String INSPECTOR_OPEN_SHOWN_HINT = "Change To Previewer Mode";

    // Min supported version
    private static final int MIN_SUPPORTED_VERSION = 5;

    @NotNull
    private final Project project;

    /**
     * Whether inspectorAction is on the toolbar, so repeated calls neither add it twice nor remove
     * it when absent.
     */
    private boolean hasActionButton;

    /**
     * One action instance is kept so that removeActionButton gets the same object that was added.
     */
    private InspectorAction inspectorAction;

    /**
     * Private, so an instance is only reached as a project service through getInstance.
     */
    private InspectorActionManager(@NotNull Project project) {
        hasActionButton = false;
        inspectorAction = new InspectorAction();
        this.project = project;
    }

    public static InspectorActionManager getInstance(@NotNull Project project) {
        return project.getService(InspectorActionManager.class);
    }

    /**
     * Returns false when the project has no TutorialManager.
     */
    private boolean showTutorialPage() {
        return TutorialManager.getInstance(project).map(TutorialManager::getIsTutorial).orElse(false);
    }

    /**
     * Does nothing while the tutorial page is shown; otherwise it removes the button once the
     * inspector is unsupported, or adds it as the first toolbar action.
     */
    public void addActionButton() {
        if (showTutorialPage()) {
            return;
        }

        if (inspectorUnsupported()) {
            if (hasActionButton) {
                PreviewUI.getInstance(project).ifPresent(previewUI -> previewUI.removeActionButton(inspectorAction));
                hasActionButton = false;
            }
            return;
        }

        if (hasActionButton) {
            return;
        }
        hasActionButton = true;
        PreviewUI.getInstance(project).ifPresent(previewUI -> previewUI.addActionButton(inspectorAction, Constraints.FIRST));
    }

    /**
     * Unsupported when the project API version is below 5 or the matched preview provider says so;
     * a missing manager or provider counts as supported, so API version 4 is always unsupported.
     */
    private boolean inspectorUnsupported() {
        boolean previewUnsupported = PreviewManager.getInstance(project).map(PreviewManager::getMatchedPreviewProvider)
            .map(PreviewProvider::inspectorUnsupported).orElse(false);
        return ProjectDataController.getInstance(project).getApiVersion() < MIN_SUPPORTED_VERSION
            || previewUnsupported;
    }

    /**
     * isActionOpened is the mode the button shows, kept apart from the provider's own opened
     * state, which update reconciles with it.
     */
    private class InspectorAction extends AnAction {

        private boolean isActionOpened;

        public InspectorAction() {
            super(INSPECTOR_CLOSE_SHOWN_NAME, INSPECTOR_CLOSE_SHOWN_HINT, IconUtils.INSPECTOR_LIGHT);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent actionEvent) {
            Presentation presentation = actionEvent.getPresentation();
            InspectorProvider inspectorProvider = PreviewManager.getInstance(project)
                .map(PreviewManager::getInspectorProvider).orElse(null);
            if (inspectorProvider == null) {
                return;
            }

            // Closing: the provider is closed only if it still reports open, and the component
            // list is cleared only when the current file name ends with "hml".
            if (isActionOpened) {
                showInspectorActionView(presentation);
                isActionOpened = false;
                if (inspectorProvider.isInspectorOpened()) {
                    inspectorProvider.closeInspector();
                }
                Optional<PsiFile> psiFileOptional = PsiFileUtil.getCurrentPsiFile(project);
                if (psiFileOptional.isPresent() && psiFileOptional.get().getName().endsWith("hml")) {
                    ComponentTreeDataController.getInstance(project).clearComponentList();
                }
            } else {
                showPreviewActionView(presentation);
                // The selected tool window content is made non-closable before the inspector
                // opens.
                setToolWindowContentClosable();
                inspectorProvider.openInspector();
                isActionOpened = true;
            }

            // Traced after the flag flips, so true means the inspector was just opened.
            trace(isActionOpened);
            // Hot mode is sent after every toggle, whether opening or closing.
            sendHotModeMessage();
        }

        @Override
        public void update(@NotNull AnActionEvent event) {
            super.update(event);
            Presentation presentation = event.getPresentation();
            InspectorProvider inspectorProvider = PreviewManager.getInstance(project)
                .map(PreviewManager::getInspectorProvider).orElse(null);
            // Clickable only when a provider exists and reports itself enabled.
            presentation.setEnabled(inspectorProvider != null && inspectorProvider.isInspectorEnable());

            if (inspectorProvider == null) {
                isActionOpened = false;
                showInspectorActionView(presentation);
                return;
            }

            // A disabled provider that is still open is closed below; its view is reset at the next
            // update.
            if (!presentation.isEnabled() && !inspectorProvider.isInspectorOpened()) {
                isActionOpened = false;
                showInspectorActionView(presentation);
                return;
            }

            // The flag is left set here, so the next update takes the branch above and resets the
            // view.
            if (isActionOpened && !inspectorProvider.isInspectorEnable()) {
                inspectorProvider.closeInspector();
            }
        }

        /**
         * View that offers inspector mode; it also clears the tool window title.
         */
        private void showInspectorActionView(Presentation presentation) {
            presentation.setIcon(IconUtils.INSPECTOR_LIGHT);
            presentation.setText(INSPECTOR_CLOSE_SHOWN_NAME);
            presentation.setDescription(INSPECTOR_CLOSE_SHOWN_HINT);
            changeToolWindowTitle("");
        }

        /**
         * View that offers a return to the previewer; the tool window is titled "Inspector".
         */
        private void showPreviewActionView(Presentation presentation) {
            presentation.setIcon(IconUtils.TOOLBAR_PREVIEWER_LIGHT);
            presentation.setText(INSPECTOR_OPEN_SHOWN_NAME);
            presentation.setDescription(INSPECTOR_OPEN_SHOWN_HINT);
            changeToolWindowTitle(INSPECTOR_CLOSE_SHOWN_NAME);
        }
    }

    /**
     * Sends {"status": hot mode} as the "hotMode" event, and is skipped when there is no inspector
     * provider.
     */
    private void sendHotModeMessage() {
        JSONObject args = new JSONObject();
        args.put(STATUS, LivePreviewManager.getInstance(project).getHotMode());
        InspectorProvider inspectorProvider = PreviewManager.getInstance(project)
            .map(PreviewManager::getInspectorProvider).orElse(null);
        if (inspectorProvider == null) {
            return;
        }
        inspectorProvider.sendInspectorEventMessage(HOT_MODE, args.toJSONString());
    }

    /**
     * Records a "ClickInspector" trace whose "Status" is the new open state; nothing happens
     * without a Trace service.
     */
    private void trace(boolean isVisible) {
        JSONObject traceInfo = new JSONObject();
        traceInfo.put("Status", isVisible);
        Trace.getInstance(project).ifPresent(trace -> trace.trace("ClickInspector", traceInfo));
    }

    /**
     * No-op when the Previewer tool window is not registered.
     */
    private void changeToolWindowTitle(String title) {
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(WINDOW_ID);
        Optional.ofNullable(toolWindow).ifPresent(window -> window.setTitle(title));
    }

    /**
     * Nothing happens if the window or its selected content is missing.
     */
    private void setToolWindowContentClosable() {
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(WINDOW_ID);
        Optional.ofNullable(toolWindow).map(ToolWindow::getContentManager).map(ContentManager::getSelectedContent)
            .ifPresent(content -> content.setCloseable(false));
    }
}
