/*
 * An IntelliJ action that opens the Quick Start page. When invoked, it stores the event's project
 * statically, has the project's MainPanel load the local index.html, and activates the "Quick
 * Start" tool window. Unlike the other actions, its visibility needs both the quick-start flag to
 * be on and the user's country region from CountryRegionSetting to be "CN".
 */
package com.huawei.ohos.infocenter.action;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.ohos.infocenter.component.MainPanel;
import com.huawei.ohos.infocenter.resources.InfoCenterTextBundle;
import com.huawei.ohos.infocenter.resources.QuickStartShowConfigBundle;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class InfoCenterAction extends DumbAwareAction {
    /**
     * Static and shared across instances; actionPerformed overwrites it, storing null when the
     * event has no project.
     */
    private static Project project;

    private static final String INFO_CENTER_ACTION_TITLE = "InfoCenter.action.title";
    private static final Logger LOGGER = Logger.getInstance(InfoCenterAction.class);
    private ToolWindow toolWindow;

    public InfoCenterAction() {
        super(InfoCenterTextBundle.infoCenterText(INFO_CENTER_ACTION_TITLE), "", null);
        LOGGER.info("InfoCenterAction is constructed");
    }

    public static Project getProject() {
        return project;
    }

    public static void setProject(Project project) {
        InfoCenterAction.project = project;
    }

    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        project = anActionEvent.getProject();
        if (project == null) {
            LOGGER.info("project info is null");
            return;
        }
        if (project.isDisposed()) {
            LOGGER.info("project is disposed");
            return;
        }
        String url = initJcefUrl();
        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
        // The tool window is looked up by its registered id.
        toolWindow = toolWindowManager.getToolWindow("Quick Start");
        MainPanel mainPanel = MainPanel.getInstance(project);
        mainPanel.refreshView(url);
        toolWindow.activate(null);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        String userCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        // The constant comes first in equals, so a null region gives false instead of an
        // exception.
        boolean isChinaRegion = "CN".equals(userCountryRegion);
        Presentation presentation = event.getPresentation();
        // Both conditions must hold; for example, region "CN" with the flag false still hides and
        // disables the action.
        boolean isVisible = QuickStartShowConfigBundle.INSTANCE.getQuickStartShow() && isChinaRegion;
        presentation.setEnabled(isVisible);
        presentation.setVisible(isVisible);
        LOGGER.info(String.format(Locale.ROOT, "InfoCenter is visible:%s", isVisible));
    }

    private String initJcefUrl() {
        // There is no fragment, so the page opens on its default view, unlike the API and FAQ
        // URLs.
        return FilePathUtil.getLoadRootPath() + File.separator + "index.html";
    }
}
