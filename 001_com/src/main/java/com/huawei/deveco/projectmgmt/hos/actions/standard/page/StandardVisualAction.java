/*
 * Offers a "new visual" entry that is shown and enabled only for suitable modules and that opens
 * NewVisualDialog for the selected module. update and actionPerformed resolve the module in
 * different ways: update uses the generic CommonProjectUtil lookup to decide visibility, while
 * actionPerformed needs a HOS module model to build the dialog. The action can therefore be
 * visible yet still log an error when the HOS lookup fails.
 */
package com.huawei.deveco.projectmgmt.hos.actions.standard.page;

import com.google.common.collect.ImmutableSet;
import com.huawei.deveco.projectmgmt.hos.dialog.NewVisualDialog;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class StandardVisualAction extends AnAction {
    private static final Logger LOGGER = Logger.getInstance(StandardVisualAction.class);
    /**
     * Allowed device ids, taken from the DEFAULT, TABLET and PHONE device types; a module
     * qualifies only if every device it declares is in this set.
     */
    private static final Set<String> SUPPORT_DEVICE_SET = ImmutableSet.of(
        DeviceType.DEFAULT.getDeviceId(),
        DeviceType.TABLET.getDeviceId(),
        DeviceType.PHONE.getDeviceId());

    public StandardVisualAction() {
        // Menu text comes from the resource bundle and the icon from the shared JS visual icon;
        // there is no description.
        super(HosProjectMgmtBundle.message("wizard.new.visual.action.text"), null, Icons.MENU_JS_VISUAL);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        boolean shouldShowAction = shouldShowAction(event);
        presentation.setVisible(shouldShowAction);
        // Visibility and enabled state always match, so the entry is never shown greyed out.
        presentation.setEnabled(shouldShowAction);
    }

    /**
     * 过滤 ets 工程(compileSdkVersion 为 7 时)和不支持的设备类型(目前只支持手机，平板，默认设备)
     *
     * @param anActionEvent 触发 Action
     * @return 是否显示 Action
     */
    private boolean shouldShowAction(AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getDataContext().getData(CommonDataKeys.VIRTUAL_FILE);
        ModuleModel moduleModel = CommonProjectUtil.getSelectFileModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            return false;
        }
        // The module language is mapped to its UI syntax display name and compared with ETS; only
        // ETS modules whose project compileSdkVersion is exactly 7 are filtered out here.
        if (UISyntax.ETS.getDisplayName().equals(UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage()))
            && moduleModel.getProjectModel().getCompileSdkVersion() == 7) {
            return false;
        }

        List<String> moduleDevices = moduleModel.getDeviceTypeList();
        // Example: devices [PHONE, TABLET] give true; [PHONE] plus any id outside the set gives
        // false; an empty list also gives false, because containsAll on an empty list would
        // otherwise pass.
        return !moduleDevices.isEmpty() && SUPPORT_DEVICE_SET.containsAll(moduleDevices);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getDataContext().getData(CommonDataKeys.VIRTUAL_FILE);
        HosModuleModel moduleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            // Reached when the selection does not resolve to a HOS module model, even though
            // update may have shown the action.
            LOGGER.error("create visual error, cause: get module model error");
            return;
        }
        new NewVisualDialog(moduleModel, virtualFile).show();
    }

}
