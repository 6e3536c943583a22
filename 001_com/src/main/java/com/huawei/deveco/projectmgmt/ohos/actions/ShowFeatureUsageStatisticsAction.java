/*
 * Opens an online productivity user guide in the browser, and the item is offered only for
 * projects whose model is an OhosProjectModel.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;

import org.jetbrains.annotations.NotNull;

/**
 * Feature usage statistics user guide
 */
public class ShowFeatureUsageStatisticsAction extends AnAction implements DumbAware {
    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // The guide address is not stored here; it is looked up by key through the help URL
        // service and then handed to the system browser.
        BrowserUtil.browse(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.ohos.productivity.guide.help.url"));
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(event.getProject());
        // Enabled and visible share one flag, so for any other model the item is hidden outright
        // rather than greyed out.
        event.getPresentation().setEnabledAndVisible(projectModel instanceof OhosProjectModel);
        event.getPresentation().setText(ProjectMgmtBundle.message("action.UserGuideAction.text"));
    }
}
