/*
 * Builds the FAQ tool window. It hands the project to FaqAction, sets a floating, right-anchored
 * default placement from computed coordinates, and loads the local index.html at the
 * multiLevelContent route into the project's FaqPanel. Like the API window, it hides its stripe
 * button and is offered only when the project has a China country code.
 */
package com.huawei.ohos.infocenter.component;

import com.huawei.ohos.infocenter.action.FaqAction;
import com.huawei.ohos.infocenter.bean.window.WindowCoordinate;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.IconUtils;
import com.huawei.ohos.infocenter.util.ProjectUtil;
import com.huawei.ohos.infocenter.util.WindowCoordinateUtil;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowType;

import java.awt.Rectangle;
import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * FAQWindow
 */
public class FaqWindow implements ToolWindowFactory, DumbAware {
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        FaqAction.setProject(project);
        WindowCoordinate windowCoordinate = WindowCoordinateUtil.computeInitWindowCoordinate();
        toolWindow.setDefaultState(ToolWindowAnchor.RIGHT, ToolWindowType.FLOATING,
            new Rectangle(windowCoordinate.getWindowX(),
                windowCoordinate.getWindowY(),
                windowCoordinate.getWidth(),
                windowCoordinate.getHeight()));
        // Unlike the API window's URL, this one carries no query parameters, only the route
        // fragment.
        String url = FilePathUtil.getLoadRootPath()
            + File.separator + "index.html#multiLevelContent";
        FaqPanel projectInfoPanel = FaqPanel.getInstance(project);
        projectInfoPanel.initView(toolWindow, url, project);
        // Ties the panel's disposal to the project's, so the panel is disposed when the project
        // is.
        Disposer.register(project, projectInfoPanel);
    }

    @Override
    public void init(@NotNull ToolWindow toolWindow) {
        // Hides the stripe button and sets only the icon; no stripe title is set here.
        toolWindow.setShowStripeButton(false);
        toolWindow.setIcon(
            IconUtils.FAQ_LIGHT);
    }

    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        return ProjectUtil.isProjectChinaCountryCode();
    }
}
