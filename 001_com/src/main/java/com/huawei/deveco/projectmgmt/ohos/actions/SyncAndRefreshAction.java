/*
 * Menu action that starts a project sync on demand. update shows it only for projects whose model
 * is an OhosProjectModel. actionPerformed passes the current project to OhosSyncInvoker with the
 * ACTIVE_TRIGGERING request.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * sync and refresh action
 */
public class SyncAndRefreshAction extends DumbAwareAction {

    /**
     * Constructor
     */
    public SyncAndRefreshAction() {
        super(ProjectMgmtBundle.message("action.Ohos.SyncAndRefresh.text"));
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(anActionEvent.getProject());
        // The item is hidden here but not disabled; this method never touches its enabled state.
        if (!(projectModel instanceof OhosProjectModel)) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        // The label is set again on every update in which the item is shown, in addition to the
        // default passed to the constructor.
        anActionEvent.getPresentation().setText(ProjectMgmtBundle.message("action.Ohos.SyncAndRefresh.text"));
        anActionEvent.getPresentation().setVisible(true);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project proj = anActionEvent.getProject();
        // AnActionEvent.getProject can return null, and a sync cannot start without a project, so
        // the click is ignored.
        if (proj == null) {
            return;
        }
        OhosSyncInvoker.getInstance().doSync(proj, SyncRequest.ACTIVE_TRIGGERING);
    }
}
