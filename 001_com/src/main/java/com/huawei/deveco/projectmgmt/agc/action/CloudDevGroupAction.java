/*
 * Groups the cloud development actions under a menu entry titled CloudDev. update shows and
 * enables it only for an open project that has a base path and whose CloudProgramProjectService
 * reports a cloud project.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * cloud development group action.
 */
public class CloudDevGroupAction extends DefaultActionGroup {
    public CloudDevGroupAction() {
        super();
        getTemplatePresentation().setText("CloudDev");
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);
        // Visibility is set after super.update, so this project check decides the final state.
        e.getPresentation().setEnabledAndVisible(isEnable(e));
    }

    private boolean isEnable(@NotNull AnActionEvent e) {
        final Project project = e.getProject();
        if (project == null || project.getBasePath() == null) {
            return false;
        }

        final CloudProgramProjectService cloudProjectService = project.getService(CloudProgramProjectService.class);
        return cloudProjectService.isCloudProject();
    }
}
