/*
 * Decides, on each menu update, whether this group of component creation actions is shown and
 * enabled for the selected file. It finds the file's module model and hides the group when there
 * is none, or when the module is faMode, har or shared. Otherwise it hides the group only when all
 * of the module's device types are lite, and enables it only once project sync has finished.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.ability;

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
 * it determines whether the action is visible or invisible
 */
public class StageActonGroup extends DefaultActionGroup {
    /**
     * The label is read from the resource bundle once, when the class is loaded, not on each
     * update.
     */
    private static final String ABILITY_NAME = ProjectMgmtBundle.message("wizard.action.new.component");

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        VirtualFile file = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        final Project project = anActionEvent.getProject();
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, file);
        Presentation presentation = anActionEvent.getPresentation();
        // Each of these four conditions hides the group before the device check runs, for example
        // a har module with phone device types stays hidden.
        if (moduleModel == null || "faMode".equals(moduleModel.getApiType())
            || "har".equals(moduleModel.getModuleType())
            || "shared".equals(moduleModel.getModuleType())) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        anActionEvent.getPresentation().setVisible(true);

        // hidden when every device type of the module is a lite device
        boolean isLiteDevice = DeviceType.LITE_DEVICE_SET.containsAll(moduleModel.getDeviceTypeList());
        // containsAll returns true for an empty device list, so a module that lists no device
        // types is also treated as lite and hidden.
        if (!isLiteDevice) {
            // The label is only set when the group will be shown.
            presentation.setText(ABILITY_NAME);
        }
        presentation.setVisible(!isLiteDevice);
        // Even while visible, the group stays disabled until project sync has finished.
        presentation.setEnabled(CommonProjectUtil.isSyncFinished(project));
    }
}
