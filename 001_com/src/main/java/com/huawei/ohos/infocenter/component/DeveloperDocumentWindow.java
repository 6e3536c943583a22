/*
 * Builds the API reference tool window for a project. It hands the project to the action class,
 * sets a floating, right-anchored default placement from computed coordinates, builds a local
 * index.html URL for the API reference home, and loads that URL into the project's API panel. The
 * quick start show setting chooses the hos or ohos static folder in the URL. The window is offered
 * only when ProjectUtil reports a China country code, and init hides its stripe button and sets
 * its title and icon.
 */
package com.huawei.ohos.infocenter.component;

import com.huawei.ohos.infocenter.action.DeveloperDocumentAction;
import com.huawei.ohos.infocenter.bean.window.WindowCoordinate;
import com.huawei.ohos.infocenter.resources.DeveloperDocumentTextBundle;
import com.huawei.ohos.infocenter.resources.QuickStartShowConfigBundle;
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
 * DeveloperDocumentWindow
 */
public class DeveloperDocumentWindow implements ToolWindowFactory, DumbAware {
    private static final String DEVELOPER_DOCUMENT_ACTION_TITLE = "DeveloperDocument.action.title";

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        DeveloperDocumentAction.setProject(project);
        WindowCoordinate windowCoordinate = WindowCoordinateUtil.computeInitWindowCoordinate();
        // The default placement is anchored right and floating, with bounds taken from the
        // computed coordinate's x, y, width and height.
        toolWindow.setDefaultState(ToolWindowAnchor.RIGHT, ToolWindowType.FLOATING,
                new Rectangle(windowCoordinate.getWindowX(),
                        windowCoordinate.getWindowY(),
                        windowCoordinate.getWidth(),
                        windowCoordinate.getHeight()));
        String url;
        // The two branches differ only in the folder name. With the setting true and "/" as the
        // separator, the URL is the root followed by
        // "/index.html#apiHome?info=/static/hos/JsEtsAPIReference&quickstartshow=true&pathId=1".
        if (QuickStartShowConfigBundle.INSTANCE.getQuickStartShow()) {
            url = FilePathUtil.getLoadRootPath()
                + File.separator + "index.html#apiHome?info="
                + File.separator + "static" + File.separator + "hos"
                + File.separator + "JsEtsAPIReference"
                + "&quickstartshow=" + QuickStartShowConfigBundle.INSTANCE.getQuickStartShow() + "&pathId=1";
        } else {
            url = FilePathUtil.getLoadRootPath()
                + File.separator + "index.html#apiHome?info="
                + File.separator + "static" + File.separator + "ohos"
                + File.separator + "JsEtsAPIReference"
                + "&quickstartshow=" + QuickStartShowConfigBundle.INSTANCE.getQuickStartShow() + "&pathId=1";
        }
        // The panel is a project service, so each call for the same project gets the same
        // instance.
        APIMainPanel mainPanel = APIMainPanel.getInstance(project);
        mainPanel.initView(toolWindow, url, project);
        // Registering the panel under the project disposes of it when the project is disposed.
        Disposer.register(project, mainPanel);
    }

    @Override
    public void init(@NotNull ToolWindow toolWindow) {
        // Hides the stripe button and sets the stripe title to the localized text for
        // DEVELOPER_DOCUMENT_ACTION_TITLE.
        toolWindow.setShowStripeButton(false);
        toolWindow.setStripeTitle(
            DeveloperDocumentTextBundle.developerDocumentText(DEVELOPER_DOCUMENT_ACTION_TITLE));
        toolWindow.setIcon(IconUtils.DOCUMENTATION_LIGHT);
    }

    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        // Availability is decided per project by the country code check alone.
        return ProjectUtil.isProjectChinaCountryCode();
    }
}
