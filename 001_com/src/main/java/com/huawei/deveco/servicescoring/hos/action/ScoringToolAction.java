/*
 * Opens the scoring tool window from a menu action and decides when that action is visible.
 * actionPerformed resolves the project model, publishes it through the CommonPara singleton, then
 * finds or registers a right-anchored, non-closable window keyed by the localized title and fills
 * it through ScoringToolWindow. update shows the action only for the CN region with a model that
 * is not an OhosProjectModel, and outside CN drops the window held in the toolWindow field.
 */
package com.huawei.deveco.servicescoring.hos.action;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.servicescoring.hos.component.ScoringToolWindow;
import com.huawei.deveco.servicescoring.hos.constant.Constant;
import com.huawei.deveco.servicescoring.hos.testresult.connect.util.CommonPara;
import com.huawei.deveco.servicescoring.hos.utils.IconUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.RegisterToolWindowTask;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ScoringToolAction extends DumbAwareAction {
    private ScoringToolWindow scoringToolWindow;
    /**
     * Set by actionPerformed; removed and cleared by update outside the CN region.
     */
    private ToolWindow toolWindow;

    public ScoringToolAction() {
        // Constant.ACTION_TITLE is also the id used to find and register the tool window, so
        // changing it renames both.
        super(Constant.ACTION_TITLE, "", null);
        setBackGround();
    }

    @Override
    public void actionPerformed(AnActionEvent actionEvent) {
        Project project = actionEvent.getData(PlatformDataKeys.PROJECT);

        if(project!= null && project.isDisposed()){
            return;
        }
        ToolWindowManager toolWindowManager = null;
        if (project != null) {
            toolWindowManager = ToolWindowManager.getInstance(project);
            ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(actionEvent.getProject());
            if (projectModel == null) {
                return;
            }
            CommonPara.getInstance().setProjectModel(projectModel);
            if (toolWindowManager != null) {
                // Looking the window up by id first keeps repeated clicks from registering it
                // twice; an existing window is only activated, with its content left as built on
                // first registration.
                toolWindow = toolWindowManager.getToolWindow(Constant.ACTION_TITLE);
                if (toolWindow == null) {
                    toolWindow = toolWindowManager
                        .registerToolWindow(RegisterToolWindowTask.notClosable(Constant.ACTION_TITLE, IconUtils.TITLE_ICON,
                            ToolWindowAnchor.RIGHT));
                    if (toolWindow == null) {
                        return;
                    }
                    // Content is built once, right after registration; activate(null) passes no
                    // callback to run after activation.
                    scoringToolWindow = new ScoringToolWindow();
                    scoringToolWindow.createToolWindowContent(project, toolWindow);
                    toolWindow.activate(null);
                } else {
                    toolWindow.activate(null);
                }
            }
        }
    }

    private void setBackGround() {
        this.getTemplatePresentation().setIcon(IconUtils.TITLE_ICON);
        if (scoringToolWindow != null) {
            toolWindow.setIcon(IconUtils.TITLE_ICON);
        }
    }

    /**
     * True only for a non-empty region exactly equal to "CN"; for example "cn" or an empty setting
     * gives false.
     */
    private static boolean isChinaCountryCode() {
        String userSettingCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        if (StringUtils.isNotEmpty(userSettingCountryRegion) && userSettingCountryRegion.equals(Constant.CN_CODE)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        if (event != null && event.getPresentation() != null) {
            // Outside the CN region, a registered window is removed once.
            Boolean isCn = isChinaCountryCode();
            if (toolWindow != null && !isCn) {
                toolWindow.remove();
                toolWindow = null;
            }
            // A null project model returns before setVisible, leaving whatever visibility the
            // presentation already had.
            ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(event.getProject());
            if (projectModel == null) {
                return;
            }
            // Example: region CN with a model that is not an OhosProjectModel shows the action; CN
            // with an OhosProjectModel, or any other region, hides it.
            event.getPresentation().setVisible(isCn && !(projectModel instanceof OhosProjectModel));
        }
    }
}
