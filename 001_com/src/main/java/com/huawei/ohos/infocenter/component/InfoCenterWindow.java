/*
 * Tool window factory for InfoCenter. Whether the window is offered depends on the quick-start
 * show setting and a China country-code check. Initialization hides its stripe button and sets the
 * title and icon, and content creation loads index.html from the load root into the project's
 * MainPanel.
 */
package com.huawei.ohos.infocenter.component;

import com.huawei.ohos.infocenter.action.InfoCenterAction;
import com.huawei.ohos.infocenter.resources.InfoCenterTextBundle;
import com.huawei.ohos.infocenter.resources.QuickStartShowConfigBundle;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.IconUtils;
import com.huawei.ohos.infocenter.util.ProjectUtil;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Tool window of InfoCenter
 *
 */
public class InfoCenterWindow implements ToolWindowFactory, DumbAware {
    private static final String INFO_CENTER_ACTION_TITLE = "InfoCenter.action.title";

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        // The project is handed to InfoCenterAction before the panel is built.
        InfoCenterAction.setProject(project);
        MainPanel mainPanel = MainPanel.getInstance(project);
        String url = FilePathUtil.getLoadRootPath() + File.separator + "index.html";
        mainPanel.initView(toolWindow, url, project);
        // Registering the panel with the project as its parent lets the platform dispose it when
        // the project is disposed.
        Disposer.register(project, mainPanel);
    }

    @Override
    public void init(@NotNull ToolWindow toolWindow) {
        toolWindow.setShowStripeButton(false);
        toolWindow.setStripeTitle(InfoCenterTextBundle.infoCenterText(INFO_CENTER_ACTION_TITLE));
        toolWindow.setIcon(IconUtils.QUICKSTART_LIGHT);
    }

    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        // Both conditions must hold; if either is false, the window is not offered for this
        // project.
        return QuickStartShowConfigBundle.INSTANCE.getQuickStartShow() && ProjectUtil.isProjectChinaCountryCode();
    }
}
