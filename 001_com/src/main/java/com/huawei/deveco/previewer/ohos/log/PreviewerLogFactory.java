/*
 * Supplies the content of the previewer log tool window. It fetches the project's
 * PreviewerLogToolWindow service, wraps its component in one content tab that takes focus, and
 * selects that tab. init sets the stripe title and icon. DumbAware lets the window work while
 * indexing runs.
 */
package com.huawei.deveco.previewer.ohos.log;

import com.huawei.deveco.previewer.ohos.util.IconUtils;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;

import org.jetbrains.annotations.NotNull;

public class PreviewerLogFactory implements ToolWindowFactory, DumbAware {
    public static final String ID = "PreviewerLog";

    public PreviewerLogFactory() {
    }

    /**
     * create previewer log window
     *
     * @param project Project
     * @param window ToolWindow previewer log window
     */
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow window) {
        // 初始化预览器日志log控制面板
        PreviewerLogToolWindow consoleView = project.getService(PreviewerLogToolWindow.class);
        // Without the service for this project, the window is left empty.
        if (consoleView == null) {
            return;
        }
        Content console = ContentFactory.getInstance().createContent(
                consoleView.getComponent(),
                null,
                true);
        // The console component itself receives focus whenever the tab is shown.
        console.setPreferredFocusableComponent(consoleView.getComponent());

        ContentManager contentManager = window.getContentManager();
        contentManager.addContent(console);
        contentManager.setSelectedContent(console);
    }

    /**
     * Returning false means the window is not available by default when the project opens.
     */
    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        return false;
    }

    /**
     * init the stripe for Previewer log
     * @param window the tool window
     */
    @Override
    public void init(ToolWindow window) {
        // The title text comes from the localized message bundle key rather than a fixed string.
        window.setStripeTitle(PreviewPrompt.message("title.preview.log.text"));
        window.setIcon(IconUtils.PREVIEWER_LOG);
    }

}
