/*
 * Offers a new-visual entry for JS modules and opens NewVisualDialog for the selection. Visibility
 * needs a module whose language resolves to the JS display name, a compile SDK of 6 or higher, and
 * a non-empty device list that fits the device set for that SDK. Enablement also needs project
 * sync to have finished.
 */
package com.huawei.deveco.projectmgmt.hos.actions.page;

import com.google.common.collect.ImmutableSet;
import com.huawei.deveco.projectmgmt.hos.dialog.NewVisualDialog;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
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

/**
 * create visual
 *
 */
public class NewVisualAction extends AnAction {
    private static final Logger LOGGER = Logger.getInstance(NewVisualAction.class);
    /**
     * Device ids accepted when the compile SDK is exactly 6.
     */
    private static final Set<String> SUPPORT_DEVICE_SET_API6 =
        ImmutableSet.of(
            DeviceType.PHONE.getDeviceId(),
            DeviceType.TABLET.getDeviceId(),
            DeviceType.WEARABLE.getDeviceId(),
            DeviceType.DEFAULT.getDeviceId());
    /**
     * Accepted for SDK 7 and above; the same as the SDK 6 set without WEARABLE.
     */
    private static final Set<String> SUPPORT_DEVICE_SET_API7_ABOVE =
        ImmutableSet.of(
            DeviceType.PHONE.getDeviceId(),
            DeviceType.TABLET.getDeviceId(),
            DeviceType.DEFAULT.getDeviceId());

    public NewVisualAction() {
        super(
            HosProjectMgmtBundle.message("wizard.new.visual.action.text"), null, Icons.MENU_JS_VISUAL);
    }

    @Override
    public void update(@NotNull final AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        boolean shouldShowAction = shouldShowAction(event);
        presentation.setVisible(shouldShowAction);
        presentation.setEnabled(shouldShowAction && HosCommonProjectUtil.isSyncFinished(event.getProject()));
    }

    @Override
    public void actionPerformed(@NotNull final AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        HosModuleModel moduleModel =
            HosCommonProjectUtil.getSelectFileHosModuleModel(anActionEvent.getProject(), virtualFile);
        // Logs and opens nothing when the selection has no module at click time.
        if (moduleModel == null) {
            LOGGER.error("create visual error, cause:get module model error");
            return;
        }
        new NewVisualDialog(moduleModel, virtualFile).show();
    }

    private boolean shouldShowAction(AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        HosModuleModel moduleModel =
            HosCommonProjectUtil.getSelectFileHosModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            return false;
        }
        // The stored language is mapped to its display name before comparing, so the check goes
        // through UISyntax rather than the raw value.
        if (!UISyntax.JS.getDisplayName().equals(UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage()))) {
            return false;
        }
        int compileSdkVersion = moduleModel.getCompileSdkVersion();
        // SDK versions below 6 never show the entry.
        if (compileSdkVersion < 6) {
            return false;
        }
        List<String> moduleDevices = moduleModel.getDeviceTypeList();
        return isDevicesSupported(compileSdkVersion, moduleDevices);
    }

    private boolean isDevicesSupported(int sdkVersion, List<String> moduleDevices) {
        // containsAll would accept an empty list, so a module with no device types is rejected
        // here first.
        if (moduleDevices.isEmpty()) {
            return false;
        }
        // Every module device must be in the set. Example: PHONE and WEARABLE pass at SDK 6 but
        // fail at SDK 7, where WEARABLE is not listed.
        if (sdkVersion == 6) {
            return SUPPORT_DEVICE_SET_API6.containsAll(moduleDevices);
        } else {
            return SUPPORT_DEVICE_SET_API7_ABOVE.containsAll(moduleDevices);
        }
    }
}
