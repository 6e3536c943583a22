/*
 * Provides the menu action that opens a one-step wizard for changing the device types of the
 * module that owns the selected file. update resolves that file to a HosModuleModel and shows the
 * item only for an "entry" module whose device list fits a fixed pattern built around lite
 * wearable. It enables the item only after sync finishes. actionPerformed resolves the same module
 * again and passes it, with the project, to ModifyDeviceTypeStep inside a wizard dialog with fixed
 * sizes.
 */
package com.huawei.deveco.projectmgmt.hos.actions;

import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.hos.wizard.ModifyDeviceTypeStep;
import com.huawei.common.ui.wizard.WizardDialogBuilder;
import com.huawei.common.ui.wizard.WizardModelBuilder;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jetbrains.annotations.NotNull;

/**
 * “修改设备形态”菜单项
 *
 */
public class ModifyDeviceTypeAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(ModifyDeviceTypeAction.class);

    /**
     * The largest number of device types a module may list for the item to appear; the lists
     * accepted at this exact size must pair lite wearable with wearable.
     */
    private static final int SUPER_DEVICE_TYPE_NUM = 2;

    /**
     * The preferred size of the wizard dialog, scaled by JBUI when it is applied.
     */
    private static final Dimension WIZARD_SIZE = new Dimension(700, 310);

    /**
     * The minimum size keeps the same height as the preferred size but allows a narrower width.
     */
    private static final Dimension WIZARD_MIN_SIZE = new Dimension(570, 310);

    public ModifyDeviceTypeAction() {
        super(HosProjectMgmtBundle.message("wizard.modify.device.type.action.text"));
    }

    /**
     * When there is no project, only visibility is cleared, and enablement is left as it was;
     * otherwise visibility and enablement are set independently.
     */
    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        final Project project = anActionEvent.getProject();
        if (project == null) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        VirtualFile selectedFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        HosModuleModel moduleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(project, selectedFile);
        // For an "entry" module, a list with more than 2 entries is rejected, a list with 0 or 1
        // entries must contain the LITE_WEARABLE id, and a list with exactly 2 entries must
        // contain both the LITE_WEARABLE and WEARABLE ids. For example, [LITE_WEARABLE] shows the
        // item, while [LITE_WEARABLE, PHONE] hides it.
        final BooleanSupplier canShowModifyDeviceType = () -> {
            if (moduleModel == null || !"entry".equals(moduleModel.getModuleType())) {
                return false;
            }
            final List<String> deviceTypeList = moduleModel.getDeviceTypeList();
            if (deviceTypeList.size() > SUPER_DEVICE_TYPE_NUM) {
                return false;
            }
            if (deviceTypeList.size() < SUPER_DEVICE_TYPE_NUM) {
                return deviceTypeList.contains(DeviceType.LITE_WEARABLE.getDeviceId());
            }
            return deviceTypeList.contains(DeviceType.LITE_WEARABLE.getDeviceId())
                    && deviceTypeList.contains(DeviceType.WEARABLE.getDeviceId());
        };
        anActionEvent.getPresentation().setVisible(canShowModifyDeviceType.getAsBoolean());
        // Enablement follows the sync state even when the item is hidden.
        anActionEvent.getPresentation().setEnabled(HosCommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent actionEvent) {
        DataContext dataContext = actionEvent.getDataContext();
        VirtualFile moduleRoot = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
        Project project = actionEvent.getProject();
        ModuleModel moduleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(project, moduleRoot);

        // Nothing happens when no file is selected or the file does not map to a HOS module.
        if (moduleRoot == null || moduleModel == null) {
            return;
        }

        WizardModelBuilder wizardBuilder = new WizardModelBuilder();
        wizardBuilder.addStep(new ModifyDeviceTypeStep(
                HosProjectMgmtBundle.message("wizard.modify.device.type.dialog.text"), moduleModel, project));
        WizardDialogBuilder wizardDialogBuilder = new WizardDialogBuilder(wizardBuilder.build(),
                HosProjectMgmtBundle.message("wizard.modify.device.type.dialog.title"));
        wizardDialogBuilder.setProject(actionEvent.getProject());
        wizardDialogBuilder.setPreferredSize(JBUI.size(WIZARD_SIZE));
        wizardDialogBuilder.setMinimumSize(JBUI.size(WIZARD_MIN_SIZE));
        // This dialog explicitly passes null as its help URL, unlike the import-module wizard,
        // which looks one up.
        wizardDialogBuilder.setHelpUrl(null);
        wizardDialogBuilder.build().show();
    }

}
