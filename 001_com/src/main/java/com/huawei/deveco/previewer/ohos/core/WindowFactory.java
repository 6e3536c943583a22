/*
 * Sets up the previewer tool window as docked and not auto-hidden, with a localized stripe title
 * and icon.
 */
package com.huawei.deveco.previewer.ohos.core;

import com.huawei.deveco.previewer.ohos.util.IconUtils;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowType;

import org.jetbrains.annotations.NotNull;

/**
 * This class is used to create the tool window for the previewer.
 */
public class WindowFactory implements ToolWindowFactory, DumbAware {
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        // set tool window dock
        toolWindow.setType(ToolWindowType.DOCKED, null);

        // disable auto hide
        toolWindow.setAutoHide(false);
    }

    @Override
    public void init(@NotNull ToolWindow toolWindow) {
        toolWindow.setStripeTitle(PreviewPrompt.message("title.preview.text"));
        toolWindow.setIcon(IconUtils.PREVIEWER_LIGHT);
    }

    // 不满足的话，不显示工具栏窗口的按钮
    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        // Returning false means the platform does not make this window available when a project
        // opens, so its stripe button stays hidden unless the window is made available later.
        return false;
    }
}
