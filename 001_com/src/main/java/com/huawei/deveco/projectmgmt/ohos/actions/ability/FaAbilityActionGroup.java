/*
 * Popup group for creating new abilities from the selected file's context. update resolves the
 * project and the OHOS module that owns the selected file. It hides the group when either is
 * missing, when the file lies on a build or test path, or when any of the module's device types is
 * a lite device. Otherwise it sets the icon and label, shows the group and enables it only after
 * sync.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.ability;

import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * new ability
 */
public class FaAbilityActionGroup extends DefaultActionGroup {
    /**
     * This uses the same bundle key as the constructor's text; it is read once at class load and
     * reapplied on every update.
     */
    private static final String ABILITY_NAME = ProjectMgmtBundle.message("wizard.action.new.component");

    /**
     * Constructor
     */
    public FaAbilityActionGroup() {
        super(ProjectMgmtBundle.message("wizard.action.new.component"), true);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        Project project = anActionEvent.getProject();
        Presentation presentation = anActionEvent.getPresentation();
        if (project == null) {
            presentation.setVisible(false);
            return;
        }
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, virtualFile);
        if (moduleModel == null ||
            CommonProjectUtil.isBuildOrTestPath(virtualFile, moduleModel)) {
            presentation.setVisible(false);
            return;
        }
        // lite devices do not support this group
        for (String deviceType : moduleModel.getDeviceTypeList()) {
            if (DeviceType.LITE_DEVICE_SET.contains(deviceType)) {
                presentation.setVisible(false);
                return;
            }
        }

        presentation.setIcon(Icons.MENU_ABILITY);
        presentation.setText(ABILITY_NAME);
        // This first sets enabled to true, and the next line then overrides it with the sync
        // state, so only the visibility from this call remains.
        presentation.setEnabledAndVisible(true);
        presentation.setEnabled(CommonProjectUtil.isSyncFinished(project));
    }
}
