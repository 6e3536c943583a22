/*
 * Groups the standard ability creation actions under a popup submenu. The submenu is visible only
 * when the selected file belongs to a module whose project supports the standard system. It is
 * disabled until project sync is finished. Each update reads the selected file and project from
 * the event again, so both states follow the current selection.
 */
package com.huawei.deveco.projectmgmt.hos.actions.standard.ability;

import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * Action群组
 */
public class StandardAbilityActionGroup extends DefaultActionGroup {

    public StandardAbilityActionGroup() {
        // The true argument makes this group a popup submenu rather than inline menu entries.
        super(ProjectMgmtBundle.message("wizard.action.new.component"), true);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        final VirtualFile newComponentTarget = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        Project project = anActionEvent.getProject();
        HosModuleModel moduleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(project, newComponentTarget);
        Presentation presentation = anActionEvent.getPresentation();
        // If no module matches the selected file, for example when nothing is selected, the group
        // is hidden and the project checks are skipped.
        if (Objects.isNull(moduleModel)) {
            presentation.setVisible(false);
            return;
        }

        HosProjectModel hosProjectModel = HosCommonProjectUtil.getHosProjectModel(moduleModel);
        presentation.setVisible(hosProjectModel != null && hosProjectModel.isSupportSystemStandard());
        // Enabled state is set separately from visibility, so a visible group stays greyed out
        // until sync reports finished.
        presentation.setEnabled(HosCommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }
}
