/*
 * Opens a productivity guide page in the system browser, resolving its address by key through the
 * help URL service; the action is shown and enabled only when the project model is a HOS model.
 */
package com.huawei.deveco.projectmgmt.hos.actions;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;

import org.jetbrains.annotations.NotNull;

public class HosShowFeatureUsageStatisticsAction extends AnAction implements DumbAware {
    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        BrowserUtil.browse(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.productivity.guide.help.url"));
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(event.getProject());
        // A null project or model fails the instanceof test, so the action is hidden rather than
        // failing.
        event.getPresentation().setEnabledAndVisible(projectModel instanceof HosProjectModel);
        // The label is reset from the resource bundle on every update, not in a constructor.
        event.getPresentation().setText(ProjectMgmtBundle.message("action.UserGuideAction.text"));
    }
}
