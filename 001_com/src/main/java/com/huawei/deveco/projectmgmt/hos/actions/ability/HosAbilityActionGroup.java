/*
 * Adds a popup group for creating new components on a selected file. update resolves the module of
 * the selected file and sets visibility from shouldShowAction. It then hides the group again when
 * there is no project or the file lies on a build or test path; otherwise it enables the group
 * only once sync has finished. shouldShowAction rejects the file when any check fails.
 */
package com.huawei.deveco.projectmgmt.hos.actions.ability;

import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * apps/new/ability entrance
 */
public class HosAbilityActionGroup extends DefaultActionGroup {
    public HosAbilityActionGroup() {
        // The true argument makes the group a popup submenu rather than inlining its children.
        super(ProjectMgmtBundle.message("wizard.action.new.component"), true);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        VirtualFile selectFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        HosModuleModel selectModuleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(
                anActionEvent.getProject(), selectFile);
        anActionEvent.getPresentation().setVisible(shouldShowAction(selectModuleModel, selectFile));

        Project project = anActionEvent.getProject();
        // This check can only hide the group; it never makes it visible again, so both
        // shouldShowAction and this condition must pass.
        if (project != null && !HosCommonProjectUtil.isBuildOrTestPath(selectFile, selectModuleModel)) {
            anActionEvent.getPresentation().setEnabled(HosCommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
        } else {
            anActionEvent.getPresentation().setVisible(false);
        }
    }

    private boolean shouldShowAction(HosModuleModel selectModuleModel, VirtualFile selectFile) {
        HosProjectModel hosProjectModel = HosCommonProjectUtil.getHosProjectModel(selectModuleModel);
        // The project-model checks run before the null checks on the module and file below.
        if (hosProjectModel == null || hosProjectModel.isSupportSystemStandard()) {
            return false;
        }

        if (selectModuleModel == null || selectFile == null) {
            return false;
        }

        // java module does not support
        if (selectModuleModel.isJavaLibrary()) {
            return false;
        }

        // lite devices are not supported
        if (selectModuleModel.getDeviceTypeList().stream().anyMatch(DeviceType.LITE_DEVICE_SET::contains)) {
            return false;
        }

        // getCanonicalPath returns null when no canonical path can be determined; only then does
        // this last check hide the group.
        String selectedPath = selectFile.getCanonicalPath();
        return selectedPath != null;
    }
}
